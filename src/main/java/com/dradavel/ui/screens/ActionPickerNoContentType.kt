package com.dradavel.ui.screens

/** Default content type for the picker's list items: always null. */
internal object ActionPickerNoContentType : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
