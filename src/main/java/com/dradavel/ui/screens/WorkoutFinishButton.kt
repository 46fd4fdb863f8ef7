package com.dradavel.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.theme.brandGreen

@Composable
private fun WorkoutFinishButton(
    currentSet: WorkoutSetRecord?,
    isPendingFinishAfterCurrentExercise: MutableState<Boolean>,
    onFinishWorkout: () -> Unit,
    countdown: MutableIntState,
    showEndWorkoutConfirmDialog: MutableState<Boolean>,
    showGoalCelebration: MutableState<Boolean>
) {
    // The click handler repeats the countdown check rather than relying on enabled alone.
    Button(
        onClick = {
            if (countdown.value == 0) {
                showEndWorkoutConfirmDialog.value = false
                // With a set in progress, finishing is only flagged so the current exercise can
                // complete; otherwise the workout ends at once and the celebration shows.
                if (currentSet != null) {
                    isPendingFinishAfterCurrentExercise.value = true
                } else {
                    onFinishWorkout()
                    showGoalCelebration.value = true
                }
            }
        },
        enabled = countdown.value == 0,
        colors = ButtonDefaults.buttonColors(
            containerColor = brandGreen,
            disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        FinishButtonLabel(countdown)
    }
}
