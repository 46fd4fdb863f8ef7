/*
 * Renders one row in a list of alternative exercises: a coloured badge and the exercise name on
 * top, a summary of equipment, sets, reps and weight below, and a check icon at the right edge.
 * The isCurrent flag drives every highlight (badge colour, name colour and the icon), so a false
 * value gives a neutral row with no trailing icon. The class implements a composable function
 * type, so an instance can be passed wherever composable content is expected.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.ExerciseTemplate
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import androidx.compose.ui.graphics.Color

internal class WorkoutScreenAltRowContent(
    private val isCurrent: Boolean,
    private val alt: ExerciseTemplate,
    private val index: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween pushes the text column to the start and the check icon to the end; when
        // isCurrent is false only the column remains, and it stays at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The badge background is brandGreen for the current alternative and the
                    // theme's surfaceVariant otherwise; its content receives the same index and
                    // flag.
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = if (isCurrent) brandGreen else MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        AlternativeSurfaceContent(index, isCurrent)
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = alt.name,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold,
                        color = if (isCurrent) brandGreenDark else MaterialTheme.colorScheme.onSurface
                    )
                }
                Spacer(Modifier.height(4.dp))
                // The summary joins the equipment label, sets count, default reps and weight with
                // dot separators. A blank or whitespace-only defaultWeight is replaced by the
                // fixed fallback text, so setsCount 3, defaultReps 10 and an empty weight give the
                // label, 3 sets, 10 reps, then the fallback.
                Text(
                    alt.equipmentType.label + " · ${alt.setsCount}组 × ${alt.defaultReps}次 · " +
                            alt.defaultWeight.ifBlank { "自重" },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            if (isCurrent) {
                // The contentDescription is null, so accessibility services announce nothing for
                // the icon; the selection is shown only visually.
                Icon(
                    Icons.Default.CheckCircle,
                    null,
                    tint = brandGreen,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}

/** 序号角标：当前动作显示“当前”，其余显示序号 */
@Composable
private fun AlternativeSurfaceContent(index: Int, isCurrent: Boolean) {
    Text(
        if (isCurrent) "当前" else "${index + 1}",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = if (isCurrent) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall,
    )
}
