/*
 * Passes the given template to the move handler with true; ExerciseMoveFalseCallback differs only
 * by passing false.
 */
package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate

internal class ExerciseMoveTrueCallback(
    private val onMoveExercise: (ExerciseTemplate, Boolean) -> Unit
) : (ExerciseTemplate) -> Unit {
    override fun invoke(template: ExerciseTemplate) {
        onMoveExercise(template, true)
    }
}
