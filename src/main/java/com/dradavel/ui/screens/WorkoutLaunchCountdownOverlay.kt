/*
 * Runs a three-second count before a workout starts. A coroutine tied to the selected day lowers
 * secondsLeft once per second and then calls the newest onStart. Meanwhile the overlay blocks
 * input to whatever lies beneath it and lets the user cancel with a button or the back key.
 */
package com.dradavel.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.data.TrainingDay
import com.dradavel.ui.theme.brandGreen

/**
 * Full-screen countdown shown before today's workout starts. It calls onStart when the count
 * reaches zero; cancelling (button or back) calls onDismiss instead.
 */
@Composable
fun WorkoutLaunchCountdownOverlay(
    selectedDay: TrainingDay,
    onStart: () -> Unit,
    onDismiss: () -> Unit
) {
    // This is keyed on selectedDay, like the effect below, so a new day restarts both the count at
    // 3 and the coroutine.
    var secondsLeft by remember(selectedDay) { mutableIntStateOf(3) }
    // The effect is not keyed on onStart, so this State lets it call the onStart from the latest
    // recomposition without restarting the count.
    val currentOnStart by rememberUpdatedState(onStart)
    LaunchedEffect(selectedDay) {
        // The count goes 3, 2, 1, 0 in one-second steps, so onStart fires about three seconds
        // after the overlay appears. If the overlay leaves composition first, the coroutine is
        // cancelled during delay and onStart is never called.
        while (secondsLeft > 0) {
            kotlinx.coroutines.delay(1000)
            secondsLeft--
        }
        currentOnStart()
    }
    // Registered after MainScreen's handlers, so back cancels the countdown first.
    BackHandler(onBack = onDismiss)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xE60F172A))
            // Swallows taps so nothing under the scrim reacts.
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { },
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("即将开始：${selectedDay.name}", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("$secondsLeft", color = brandGreen, fontSize = 96.sp, fontWeight = FontWeight.Black)
            // Cancelling only calls onDismiss. The count keeps running until the caller removes
            // the overlay from composition.
            TextButton(onClick = onDismiss) {
                Text("取消", color = Color.White, fontSize = 16.sp)
            }
        }
    }
}
