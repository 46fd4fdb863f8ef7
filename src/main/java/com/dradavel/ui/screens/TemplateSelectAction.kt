/*
 * Binds one template to a selection callback as a no-argument click handler.
 */
package com.dradavel.ui.screens

internal class TemplateSelectAction(
    private val onSelectTemplate: (HabitTemplate) -> Unit,
    private val template: HabitTemplate,
) : () -> Unit {
    override fun invoke() {
        onSelectTemplate(template)
    }
}
