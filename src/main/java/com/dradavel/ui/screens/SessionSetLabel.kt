/*
 * Builds a small text label for one recorded set, marking warmup sets with their own prefix and
 * colour.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradavel.data.WorkoutSetRecord

@Composable
internal fun sessionSetLabel(setRecord: WorkoutSetRecord) {
    // A blank or whitespace-only weight falls back to the placeholder text, so a blank weight with
    // 8 reps reads placeholder×8.
    val displayWeight = setRecord.weight.ifBlank { "自重" }
    // Warmup labels leave out setIndex entirely.
    val text = if (setRecord.isWarmup) {
        "热身: $displayWeight×${setRecord.reps}"
    } else {
        "${setRecord.setIndex}组: $displayWeight×${setRecord.reps}"
    }
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        color = if (setRecord.isWarmup) {
            // Fixed ARGB colour that, unlike the working-set colour, does not follow the theme.
            Color(0xFFD97706)
        } else {
            MaterialTheme.colorScheme.onSurface
        },
        style = MaterialTheme.typography.labelSmall
    )
}
