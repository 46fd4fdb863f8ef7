/*
 * Renders the body of a dialog for retroactively logging a workout on a history date. It shows a
 * header, one tappable option per active training day, and a confirm button. The selection lives
 * in a MutableState owned by the caller: tapping an option writes that day into it, and each
 * recomposition compares ids to highlight the chosen option. The button reads the same state and
 * hands the chosen day to onRetroactiveWorkout.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.data.TrainingDay
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.size

/**
 * Because the selection state is passed in, the caller can read or reset it, and it outlives this
 * composable; the callback only ever receives a non-null day.
 */
@Composable
internal fun HistoryDateEditDialogContent(
    activeDays: List<TrainingDay>,
    selectedDayForWorkout: MutableState<TrainingDay?>,
    onRetroactiveWorkout: (TrainingDay) -> Unit
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("🏋️", fontSize = 22.sp)
            Spacer(Modifier.width(10.dp))
            Column {
                Text("补录健身打卡", fontSize = 14.sp, fontWeight = FontWeight.Black, color = brandGreenDark)
                Text("选择当天实际练的计划，按动作模板一键生成记录", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // If activeDays is empty, no options render, and the button can act only if the state
            // already holds a day.
            activeDays.forEach { day ->
                val selected = selectedDayForWorkout.value?.id == day.id
                // The selected option is filled and bordered in brandGreen, while unselected ones
                // are white with a 60% alpha outline.
                Surface(
                    modifier = Modifier.fillMaxWidth().bounceClick { selectedDayForWorkout.value = day },
                    shape = RoundedCornerShape(10.dp),
                    color = if (selected) brandGreen else Color.White,
                    border = BorderStroke(1.dp, if (selected) brandGreen else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f))
                ) {
                    HistoryDateWorkoutOption(day = day, selected = selected)
                }
            }
        }
        Button(
            onClick = { selectedDayForWorkout.value?.let(onRetroactiveWorkout) },
            modifier = Modifier.fillMaxWidth().height(40.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
        ) {
            HistoryDateWorkoutButtonIcon()
            Spacer(Modifier.width(5.dp))
            // The label checks the same state as the click handler, so the prompt text shows
            // exactly when a click would do nothing.
            HistoryDateWorkoutButtonLabel(hasSelection = selectedDayForWorkout.value != null)
        }
    }
}

/** 一个计划日选项：选中时白字 */
@Composable
private fun HistoryDateWorkoutOption(day: TrainingDay, selected: Boolean) {
    Text(
        day.name,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp,
    )
}

@Composable
private fun HistoryDateWorkoutButtonIcon() {
    // The null contentDescription treats the icon as decorative, leaving the neighbouring label to
    // carry the meaning.
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
}

@Composable
private fun HistoryDateWorkoutButtonLabel(hasSelection: Boolean) {
    Text(if (hasSelection) "补录为已完成训练" else "请先选择计划", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
