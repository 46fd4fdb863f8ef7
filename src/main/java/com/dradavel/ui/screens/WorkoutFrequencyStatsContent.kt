/*
 * Shows a compact block of month-to-date workout figures: this month's trained days against the
 * month's length, then a monthly average. The class receives all three values already computed and
 * only formats them. Calling the instance composes a Column, so the call must come from composable
 * code.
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

/**
 * The values are plain constructor fields, not observed state, so new numbers show only when a new
 * instance is composed.
 */
class WorkoutFrequencyStatsContent(
    private val avgMonthlyDays: Double,
    private val thisMonthDaysCount: Int,
    private val daysInCurrentMonth: Int
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "本月已练",
                style = MaterialTheme.typography.labelSmall,
                color = Color(0xFF1E40AF),
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(2.dp))
            // Bottom alignment gives the large count and the smaller suffix a shared lower edge,
            // so for example 12 and " / 31天" read as one figure.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "$thisMonthDaysCount",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    color = Color(0xFF1E40AF)
                )
                Text(
                    " / ${daysInCurrentMonth}天",
                    modifier = Modifier.padding(start = 2.dp, bottom = 2.dp),
                    fontSize = 11.sp,
                    color = Color(0xFF1E40AF).copy(alpha = 0.8f)
                )
            }
            // "%.1f" rounds to one decimal, for example 7.26 becomes "7.3". String.format uses the
            // default locale, so some locales show a comma separator.
            Text(
                "月均 ${"%.1f".format(avgMonthlyDays)} 天",
                modifier = Modifier.padding(top = 1.dp),
                fontSize = 10.sp,
                color = Color(0xFF1E40AF).copy(alpha = 0.8f)
            )
        }
    }
}
