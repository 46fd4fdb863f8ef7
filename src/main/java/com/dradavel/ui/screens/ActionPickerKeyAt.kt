package com.dradavel.ui.screens

/** Maps a list index to the key of the item at that index. */
internal class ActionPickerKeyAt(val key: (Any?) -> Any, val items: List<Any?>) : (Int) -> Any {

    /**
     * Indexes items directly; an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any = key(this.items[i])
}
