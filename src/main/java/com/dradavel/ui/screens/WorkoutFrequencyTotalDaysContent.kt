/*
 * Lays out a small stat block: a label, the total number of workout days as a large figure with a
 * small unit suffix, and a closing motto line. Every text uses the same fixed color, and the unit
 * and motto drop to 80% alpha so the count stands out. The count is shown exactly as passed in,
 * with no clamping, so zero or a negative value appears unchanged.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class WorkoutFrequencyTotalDaysContent(
    private val totalWorkoutDays: Int,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "总训练天数",
                color = Color(0xFFB45309),
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // Bottom alignment lines up the bottom of the 11sp unit with the bottom of the 20sp
            // number. The unit's extra 2dp bottom padding then lifts it slightly.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start,
            ) {
                // toString adds no digit grouping, so 1200 shows as 1200.
                Text(
                    text = totalWorkoutDays.toString(),
                    color = Color(0xFFB45309),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                )
                Text(
                    text = " 天",
                    color = Color(0xFFB45309).copy(alpha = 0.8f),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(start = 1.dp, bottom = 2.dp),
                )
            }
            Text(
                text = "坚持出勤 🏆",
                color = Color(0xFFB45309).copy(alpha = 0.8f),
                fontSize = 10.sp,
                modifier = Modifier.padding(top = 1.dp),
            )
        }
    }
}
