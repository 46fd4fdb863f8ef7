package com.dradavel.ui.screens

/**
 * Gives every item of an indexed lazy list the same null content type.
 */
class ItemsIndexedContentTypeLambda(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Index is checked against the list; every item has a null content type.
        items[index]
        return null
    }
}
