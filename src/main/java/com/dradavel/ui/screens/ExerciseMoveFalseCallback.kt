/*
 * Passes the given template to the move handler with false; ExerciseMoveTrueCallback differs only
 * by passing true.
 */
package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate

internal class ExerciseMoveFalseCallback(
    private val onMoveExercise: (ExerciseTemplate, Boolean) -> Unit
) : (ExerciseTemplate) -> Unit {
    override fun invoke(template: ExerciseTemplate) {
        onMoveExercise(template, false)
    }
}
