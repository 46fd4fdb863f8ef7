/*
 * Draws a small rounded, tappable chip in a top bar row that flips the shared integer viewMode and
 * then vibrates. The icon and the label both read viewMode.intValue, so each tap causes a
 * recomposition that swaps them together. A value of 0 shows the list icon and the first label,
 * and any other value shows the chart icon and the second label. A tap turns 0 into 1 and any
 * other value into 0, so a value of 2 would also go back to 0.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.util.VibrationHelper

// Top bar toggle between the exercise ranking list and the detailed chart view.
@Composable
internal fun RowScope.GrowthScreenTopBarActions(
    context: Context,
    viewMode: MutableIntState
) {
            // The shape, the translucent background and the border are built on each composition
            // and passed to Surface. The alpha values 0.6 and 0.5 soften surfaceVariant and
            // outlineVariant.
            val shape = RoundedCornerShape(12.dp)
            val bg = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
            val border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
            
            // The clip uses the same 12dp radius as the Surface shape, so the clickable bounds
            // match the visible rounded outline. Padding comes first, so the end gap is not part
            // of the clickable area.
            Surface(
                modifier = Modifier.padding(end = 12.dp).clip(RoundedCornerShape(12.dp)).bounceClick(onClick = { viewMode.intValue = if (viewMode.intValue == 0) 1 else 0; VibrationHelper.vibrateClick(context) }),
                shape = shape,
                color = bg,
                border = border
            ) {
                Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The contentDescription is null because the Text beside the icon already
                    // carries the label.
                    Icon(
                        imageVector = if (viewMode.intValue == 0) Icons.Default.List else Icons.Default.ShowChart,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = brandGreenDark
                    )
                    // The label uses the same viewMode test as the icon, so the two never
                    // disagree. Its bold labelSmall text in brandGreenDark matches the icon tint.
                    Text(if (viewMode.intValue == 0) "全部动作榜" else "深度曲线", color = brandGreenDark, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                }
            }
}
