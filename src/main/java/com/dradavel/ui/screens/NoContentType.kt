package com.dradavel.ui.screens

/** Default content type for gallery items: none. */
object NoContentType : (Any?) -> Void? {
    /**
     * Always null, so no item gets a content type of its own.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
