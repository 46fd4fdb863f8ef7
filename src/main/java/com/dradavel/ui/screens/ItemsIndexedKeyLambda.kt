/*
 * Maps an index to the caller's key for that item; bad indices throw.
 */
package com.dradavel.ui.screens

class ItemsIndexedKeyLambda<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
