/*
 * Draws one day cell of a week strip: the day name on top, a 2dp gap, then a status mark, all
 * centered and styled from one WeekDayStatus. hasTrained is checked before isToday in every
 * branch, so a trained day that is also today still gets white text and a check mark. Only the
 * name's font weight looks at isToday alone.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Column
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
import com.dradavel.ui.theme.brandGreenDark

internal class WeekDayStatusContent(
    private val status: WeekDayStatus,
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = status.dayName,
                color = when {
                    status.hasTrained -> Color.White
                    status.isToday -> brandGreenDark
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                },
                fontSize = 11.sp,
                fontWeight = if (status.isToday) FontWeight.Black else FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The mark follows the same priority as the colors: trained shows ✓, else today shows
            // 今, else a middle dot.
            Text(
                text = if (status.hasTrained) "✓"
                else if (status.isToday) "今"
                else "·",
                color = when {
                    // Plain days draw the dot at half the alpha of onSurfaceVariant, while the
                    // name above keeps full alpha.
                    status.hasTrained -> Color.White
                    status.isToday -> brandGreenDark
                    else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}
