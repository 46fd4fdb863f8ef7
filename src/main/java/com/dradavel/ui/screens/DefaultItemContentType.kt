/*
 * Content-type function that returns null for every item.
 */
package com.dradavel.ui.screens

object DefaultItemContentType : (Any?) -> Unit? {
  override fun invoke(item: Any?) = null
}
