/*
 * Draws the bodyweight-mode label from a shared MutableState flag. It only reads
 * isBodyweight.value and never writes it, so the caller must change the flag to toggle the mode,
 * and this label recomposes when it does.
 */
package com.dradavel.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** 自重模式标签 */
@Composable
fun WheelRowBodyweightLabel(isBodyweight: MutableState<Boolean>) {
    // The text and the color follow the same flag: the checked text in white when it is on, and
    // the muted variant color when it is off.
    Text(
        text = if (isBodyweight.value) "✓ 自重模式" else "设为自重",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (isBodyweight.value) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
