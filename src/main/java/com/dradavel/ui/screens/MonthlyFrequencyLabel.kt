/*
 * Renders one month's training-day count from a MonthlyFrequencyStat as a small, heavy-weight,
 * padded text label in the dark brand green.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.ui.theme.brandGreenDark

@Composable
internal fun MonthlyFrequencyLabel(stat: MonthlyFrequencyStat) {
    // Colour and weight are fixed here; unlike the weekly bars, no threshold on daysCount changes
    // the styling.
    Text(
        text = "训练 ${stat.daysCount} 天",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = brandGreenDark,
        fontWeight = FontWeight.Black,
        style = MaterialTheme.typography.labelSmall,
    )
}
