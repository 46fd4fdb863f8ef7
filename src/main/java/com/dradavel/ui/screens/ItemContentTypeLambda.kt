/*
 * Maps a list index to the content type of items[index] through the given function.
 */
package com.dradavel.ui.screens

class ItemContentTypeLambda(
  private val contentType: (Any?) -> Any,
  private val items: List<Any?>
) : (Int) -> Any {
  override fun invoke(index: Int) = contentType.invoke(items[index])
}
