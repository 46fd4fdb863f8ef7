/*
 * Maps a list index to the key of items[index] through the given function.
 */
package com.dradavel.ui.screens

class ItemKeyLambda(
  private val key: (Any?) -> Any,
  private val items: List<Any?>
) : (Int) -> Any {
  override fun invoke(index: Int) = key.invoke(items[index])
}
