/*
 * Turns a per-template key function into a key lookup by list index.
 */
package com.dradavel.ui.screens

internal class HabitItemKeyAt(
    private val key: (HabitTemplate) -> Any,
    private val items: List<HabitTemplate>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
