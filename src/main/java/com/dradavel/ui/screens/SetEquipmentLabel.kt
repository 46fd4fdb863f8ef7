/*
 * Shows a workout set's equipment type label as bold, padded medium-label text in a text color
 * chosen by the caller.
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
import com.dradavel.data.WorkoutSetRecord

@Composable
internal fun SetEquipmentLabel(setRecord: WorkoutSetRecord, badgeText: Color) {
    // The padding sits inside the Text, so it spaces the label within whatever container the
    // caller wraps around it.
    Text(
        setRecord.equipmentType.label,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = badgeText,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelMedium,
    )
}
