/*
 * Shows a small summary block: this week's count of trained days as a large number out of seven,
 * with the weekly average below it rounded to one decimal place. Both numbers are passed in by the
 * caller and nothing is computed here. The count is not clamped, so a value above 7 is shown
 * exactly as given.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.ui.theme.brandGreenDark

@Composable
internal fun WeeklyFrequencySummary(
    avgWeeklyDays: Double,
    thisWeekDaysCount: Int,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("本周已练", color = brandGreenDark, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(2.dp))
        // Bottom alignment lines up the small "/ 7" suffix with the foot of the large number, and
        // the suffix's 2dp bottom padding raises it slightly.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
            Text(
                "$thisWeekDaysCount",
                color = brandGreenDark,
                fontWeight = FontWeight.Black,
                fontSize = 20.sp,
            )
            Text(
                " / 7天",
                modifier = Modifier.padding(start = 2.dp, bottom = 2.dp),
                color = brandGreenDark.copy(alpha = 0.8f),
                fontSize = 11.sp,
            )
        }
        // The "%.1f" format rounds half up and uses the default locale, so 3.46 becomes 3.5, and
        // some locales print a comma instead of a decimal point.
        Text(
            "周均 ${"%.1f".format(avgWeeklyDays)} 天",
            modifier = Modifier.padding(top = 1.dp),
            color = brandGreenDark.copy(alpha = 0.8f),
            fontSize = 10.sp,
        )
    }
}
