/*
 * Shows a target label string as small, bold, centered text in the theme's onSurface color, with
 * 7dp of vertical padding.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun DietTargetLabel(label: String) {
    // No width modifier is set, so the centering applies only within the text's own measured
    // width.
    Text(
        text = label,
        modifier = Modifier.padding(vertical = 7.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
}
