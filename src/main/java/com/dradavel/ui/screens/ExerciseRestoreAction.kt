package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate

/**
 * Click handler that hands the restore callback only the stored template's id, not the template.
 */
internal class ExerciseRestoreAction(private val onRestoreTemplate: (Long) -> Unit, private val template: ExerciseTemplate) : () -> Unit {
  override fun invoke() {
    onRestoreTemplate(template.id)
  }
}
