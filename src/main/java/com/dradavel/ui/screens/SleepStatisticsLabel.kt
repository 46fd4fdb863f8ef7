/*
 * Renders the text of one statistics-period choice, changing its weight and colour depending on
 * whether it is the selected one.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SleepStatisticsLabel(
    private val period: SleepStatsPeriod,
    private val isSelected: Boolean,
) {
    @Composable
    operator fun invoke() {
        // A selected label gets the heaviest weight and white text, any other gets normal weight
        // and the theme's onSurfaceVariant colour, with the same padding either way.
        Text(
            text = period.label,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = if (isSelected) FontWeight.Black else FontWeight.Normal,
            color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
