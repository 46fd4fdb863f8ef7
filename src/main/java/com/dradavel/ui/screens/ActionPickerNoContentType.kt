package com.dradavel.ui.screens

/** Default content type for the picker's list items: always null. */
internal object ActionPickerNoKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(it: Any?): Any? = null
}
