/*
 * Draws a row of two selectable chips that switch a tab index held by the caller in a
 * MutableIntState. Each chip compares its own value with statsTab.intValue, and the result sets
 * both its background and, through TabLabel, its text colour. A tap writes the chip's value back
 * into that state, which recomposes this row and any other reader of statsTab, and then plays a
 * click vibration.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.util.VibrationHelper
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun StatsTabsRow(
    context: Context,
    statsTab: MutableIntState,
) {
    // Each label is paired with the index it writes into statsTab, so if statsTab holds any value
    // other than 0 or 1, no chip shows as selected.
    val items = listOf(
        "周度走势" to 0,
        "月度历史" to 1,
    )
    Row(
        modifier = Modifier.padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        items.forEach { (label, value) ->
            val selected = statsTab.intValue == value
            val chipShape = RoundedCornerShape(8.dp)
            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .bounceClick(
                        onClick = remember(value, context) {
                            {
                                // The state is written before the vibration, so the selection
                                // changes first; tapping the chip that is already selected writes
                                // the same value again and still vibrates.
                                statsTab.intValue = value
                                VibrationHelper.vibrateClick(context)
                            }
                        },
                    ),
                shape = chipShape,
                color = if (selected) brandGreen else Color.Transparent,
            ) {
                TabLabel(
                    selected,
                    label,
                )
            }
        }
    }
}

/** 统计标签文字：选中时为白字，未选中为次要色 */
@Composable
private fun TabLabel(selected: Boolean, label: String) {
    Text(
        label,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelMedium,
    )
}
