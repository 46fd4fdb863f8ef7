package com.dradavel.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Returns the key for a position from its index and the item there. An index outside the list
 * throws IndexOutOfBoundsException.
 */
class ItemsIndexedKeyLambda<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
