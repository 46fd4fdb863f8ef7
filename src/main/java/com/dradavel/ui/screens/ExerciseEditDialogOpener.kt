/*
 * Opens the exercise dialog on the given template for this day, passing true, the template itself
 * and its current alternative group, which may be null.
 */
package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay

internal class ExerciseEditDialogOpener(
    private val day: TrainingDay,
    private val exerciseDialogState: MutableState<ExerciseDialogData?>
) : (ExerciseTemplate) -> Unit {
    override fun invoke(template: ExerciseTemplate) {
        exerciseDialogState.value = ExerciseDialogData(
            day.id,
            true,
            template,
            template.altGroupId
        )
    }
}
