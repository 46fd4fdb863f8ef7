/*
 * Draws the finish-workout button, which stays disabled while the shared countdown is above zero.
 * A click closes the end-workout confirm dialog, then either flags a deferred finish while a set
 * is current, or finishes now and raises the goal celebration flag.
 */
package com.dradavel.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.theme.brandGreen
import androidx.compose.material3.Text

@Composable
internal fun WorkoutFinishButton(
    currentSet: WorkoutSetRecord?,
    isPendingFinishAfterCurrentExercise: MutableState<Boolean>,
    onFinishWorkout: () -> Unit,
    countdown: MutableIntState,
    showEndWorkoutConfirmDialog: MutableState<Boolean>,
    showGoalCelebration: MutableState<Boolean>
) {
    Button(
        onClick = {
            if (countdown.value == 0) {
                showEndWorkoutConfirmDialog.value = false
                // A non-null set defers the finish until the current exercise is done rather than
                // ending the workout mid-exercise.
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

/** 倒计时期间显示剩余秒数，归零后可点 */
@Composable
private fun FinishButtonLabel(countdown: MutableIntState) {
    // For example, a countdown of 3 adds " (3)" to the label, and at 0 only the plain text
    // remains.
    Text(if (countdown.intValue > 0) "完成训练 (${countdown.intValue})" else "完成训练")
}
