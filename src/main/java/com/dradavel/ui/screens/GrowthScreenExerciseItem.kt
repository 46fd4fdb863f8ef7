/*
 * Renders the header card for the current exercise inside a lazy list item, with the name of its
 * training day and its position among uniqueExercises. The previous and next buttons change the
 * selection by writing a neighbouring exercise's name into the shared selectedExerciseName state.
 * currentIndex is only read here and is never updated by this function.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.util.VibrationHelper

// Header card that shows the selected exercise and steps through the exercise list.
@Composable
internal fun LazyItemScope.GrowthScreenExerciseItem(
    currentExercise: ExerciseTemplate?,
    validDaysMap: Map<Long, TrainingDay>,
    currentIndex: Int,
    uniqueExercises: List<ExerciseTemplate>,
    selectedExerciseName: MutableState<String>,
    context: Context,
    showActionPickerSheet: MutableState<Boolean>
) {
            // When currentExercise is null, nothing is emitted for this item.
            currentExercise?.let { ex ->
                val currentDayName = validDaysMap[ex.dayId]?.name ?: "训练日"
                val totalCount = uniqueExercises.size

                ExerciseHeaderSwitcherCard(
                    exercise = ex,
                    dayName = currentDayName,
                    currentIndex = currentIndex,
                    totalCount = totalCount,
                    onOpenPicker = { showActionPickerSheet.value = true },
                    onPrevious = {
                        if (currentIndex > 0) {
                            // The check above keeps index 0 from stepping to -1, so at the first
                            // exercise a tap changes nothing and does not vibrate.
                            selectedExerciseName.value = uniqueExercises[currentIndex - 1].name
                            VibrationHelper.vibrateClick(context)
                        }
                    },
                    onNext = {
                        if (currentIndex < uniqueExercises.size - 1) {
                            // With 5 exercises and currentIndex 4, the check 4 < 4 fails, so at
                            // the last exercise a tap does nothing and does not vibrate.
                            selectedExerciseName.value = uniqueExercises[currentIndex + 1].name
                            VibrationHelper.vibrateClick(context)
                        }
                    }
                )
            }
}
