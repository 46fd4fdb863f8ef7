/*
 * Renders one day's row in a diet calorie list. The left column shows the date and weekday, a
 * badge on exceeded days, and a one-line macro summary or a note that the day has no entries. The
 * right side shows a status chip. Every visual choice comes from the point's isExceeded and
 * hasData flags and its macro values. targetCalories is used only by the badge content.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.theme.brandGreenLight

@Composable
internal fun DietDayStatsRow(point: CalorieDayPoint, targetCalories: Double) {
    // SpaceBetween keeps the text column at the start and the status chip at the far end of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${point.displayDate} (${point.dayOfWeek})",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Black,
                    color = if (point.isExceeded) Color(0xFFDC2626) else MaterialTheme.colorScheme.onSurface
                )
                // The 6dp gap and the badge exist only on exceeded days, so other rows show
                // nothing after the date.
                if (point.isExceeded) {
                    Spacer(Modifier.width(6.dp))
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = Color(0xFFEF4444)
                    ) {
                        ExceededBadgeContent(point, targetCalories)
                    }
                }
            }
            // Each macro is formatted to one decimal, so a protein value of 12.345 is shown as
            // 12.3.
            val textSummary = if (point.hasData) {
                "蛋 ${"%.1f".format(point.protein)}g · 碳 ${"%.1f".format(point.carbs)}g · 脂 ${"%.1f".format(point.fat)}g"
            } else {
                "当日未录入饮食数据"
            }
            Text(
                textSummary,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = if (point.hasData) 0.9f else 0.65f),
                maxLines = 1
            )
        }

        // isExceeded is checked first, so an exceeded day gets its own background even though it
        // also has data.
        val statusBg = when {
            point.isExceeded -> Color(0xFFFEE2E2)
            point.hasData -> brandGreenLight
            else -> MaterialTheme.colorScheme.surfaceVariant
        }
        Surface(shape = RoundedCornerShape(8.dp), color = statusBg) {
            DayStatusContent(point)
        }
    }
}
