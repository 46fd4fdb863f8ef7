/*
 * Shows the heading for one set. A warmup gets a fixed warmup caption, and any other set shows its
 * position as index over total, styled larger and bolder than the equipment label.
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
import com.dradavel.ui.theme.brandGreenDark

@Composable
internal fun SetTitle(isWarmupSet: Boolean, setRecord: WorkoutSetRecord) {
    // Both the text and the color switch on isWarmupSet. For warmups, setRecord is not read. Set 2
    // of 4 reads "第 2 / 4 组" in brandGreenDark, and the warmup color matches WarmupNotice's
    // accent.
    Text(
        if (isWarmupSet) "🔥 热身激活组"
        else "第 ${setRecord.setIndex} / ${setRecord.totalSets} 组",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
        color = if (isWarmupSet) Color(0xFFB45309) else brandGreenDark,
        fontWeight = FontWeight.ExtraBold,
        style = MaterialTheme.typography.titleMedium,
    )
}
