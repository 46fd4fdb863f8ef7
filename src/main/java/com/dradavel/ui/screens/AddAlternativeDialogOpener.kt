/*
 * Opens the exercise dialog on the base template's alternative group for this day, and creates
 * that group when the template has none.
 */
package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay

internal class AddAlternativeDialogOpener(
    private val onUpdateExercise: (ExerciseTemplate) -> Unit,
    private val day: TrainingDay,
    private val exerciseDialogState: MutableState<ExerciseDialogData?>
) : (ExerciseTemplate) -> Unit {
    override fun invoke(baseTemplate: ExerciseTemplate) {
        val altGroupId = baseTemplate.altGroupId ?: baseTemplate.id
        // Only an ungrouped template is saved again, with its own id as the group id, so later
        // alternatives share that group.
        if (baseTemplate.altGroupId == null) {
            onUpdateExercise(
                baseTemplate.copy(altGroupId = altGroupId)
            )
        }
        exerciseDialogState.value = ExerciseDialogData(
            day.id,
            false,
            null,
            altGroupId,
            ""
        )
    }
}
