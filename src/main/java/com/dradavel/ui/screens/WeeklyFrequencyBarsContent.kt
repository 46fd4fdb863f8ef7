/*
 * Draws a row of vertical bars, one per WeeklyFrequencyStat in list order, each with its day count
 * above and its label below. Bar height and colour come from daysCount. isCurrentWeek overrides
 * the bar colouring and makes both texts heavier, so the current week stands out.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

@Composable
internal fun WeeklyFrequencyBarsContent(recentWeeks: List<WeeklyFrequencyStat>) {
    // Bottom alignment here and in each column keeps bars of different heights on a shared
    // baseline; an empty list gives an empty row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Bottom,
    ) {
        // Each entry gets weight 1, so the columns split the width evenly whatever the number of
        // weeks.
        recentWeeks.forEach { stat ->
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                // The 4-day threshold matches the bar colouring below, so the count text and bar
                // highlight together.
                Text(
                    text = "${stat.daysCount}天",
                    color = if (stat.daysCount >= 4) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                    fontWeight = if (stat.isCurrentWeek) FontWeight.Black else FontWeight.Bold,
                )
                Spacer(Modifier.height(4.dp))
                // Bar height scales with training days out of 7, clamped to 6..60 dp
                val h = (stat.daysCount / 7f * 60f).coerceIn(6f, 60f)
                // Worked example: 3 days gives 3/7*60 ≈ 25.7 dp; 0 days gives 0, raised to 6 dp so
                // an empty week still shows a stub; counts above 7 are capped at 60 dp.
                Box(
                    modifier = Modifier.width(18.dp).height(h.dp).clip(RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                        .background(when {
                            // Checked first, so the current week keeps its own gradient even when
                            // it has 4 or more days.
                            stat.isCurrentWeek -> Brush.verticalGradient(listOf(brandGreenLight, brandGreen))
                            stat.daysCount >= 4 -> Brush.verticalGradient(listOf(brandGreen.copy(alpha = 0.6f), brandGreen))
                            else -> Brush.verticalGradient(listOf(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)))
                        }),
                )
                Spacer(Modifier.height(6.dp))
                // The label sits under the bar and uses the same current-week emphasis as the
                // count text above.
                Text(
                    text = stat.label,
                    color = if (stat.isCurrentWeek) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp, fontWeight = if (stat.isCurrentWeek) FontWeight.Black else FontWeight.Medium,
                )
            }
        }
    }
}
