/*
 * Maps a list index to its item's content type through contentType.
 */
package com.dradavel.ui.screens

internal class ActionPickerContentTypeAt(val contentType: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {

    override fun invoke(i: Int): Any? = contentType(this.items[i])
}
