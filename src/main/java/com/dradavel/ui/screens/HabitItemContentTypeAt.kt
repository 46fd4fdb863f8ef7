/*
 * Turns a per-template content-type function into a lookup by list index.
 */
package com.dradavel.ui.screens

internal class HabitItemContentTypeAt(
    private val contentType: (HabitTemplate) -> Any?,
    private val items: List<HabitTemplate>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
