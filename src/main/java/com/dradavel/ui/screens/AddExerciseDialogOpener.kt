/*
 * Sets the dialog state for this day with false and two nulls, so no template or alternative group
 * is attached.
 */
package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.TrainingDay

internal class AddExerciseDialogOpener(
    private val day: TrainingDay,
    private val exerciseDialogState: MutableState<ExerciseDialogData?>
) : () -> Unit {
    override fun invoke() {
        exerciseDialogState.value = ExerciseDialogData(day.id, false, null, null)
    }
}
