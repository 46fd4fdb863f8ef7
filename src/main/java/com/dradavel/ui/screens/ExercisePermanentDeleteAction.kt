package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate

/**
 * Click handler that, when invoked, passes the whole stored template to the permanent-delete
 * callback.
 */
internal class ExercisePermanentDeleteAction(private val onPermanentDeleteTemplate: (ExerciseTemplate) -> Unit, private val template: ExerciseTemplate) : () -> Unit {
  override fun invoke() {
    onPermanentDeleteTemplate(template)
  }
}
