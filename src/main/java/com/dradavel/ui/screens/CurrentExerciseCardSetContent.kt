/*
 * Renders one workout set's target weight and target rep count side by side, with an edit icon at
 * the end of the row. It is a class that implements the composable ColumnScope content type, so an
 * instance can be passed wherever such a content block is expected. Values are read from the
 * captured record each time it composes. The columnScope argument is not used; the Row is emitted
 * directly.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.theme.brandGreen

/**
 * Keeps the WorkoutSetRecord given at construction and reads its weight and reps on each
 * invocation.
 */
internal class CurrentExerciseCardSetContent(
    private val setRecord: WorkoutSetRecord
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        run {
            // A blank weight means a bodyweight exercise
            val displayWeight = setRecord.weight.ifBlank { "自重" }
            // SpaceAround puts equal space around each of the weight column, divider, reps column
            // and icon.
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "目标重量",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // The weight string is shown as is, with no unit added, unlike the reps below.
                    Text(
                        text = displayWeight,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.headlineSmall
                    )
                }
                // The divider gets a fixed height so it has a definite size inside the row.
                VerticalDivider(modifier = Modifier.height(36.dp))
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "目标数量",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Reps are interpolated with a unit suffix, e.g. reps 8 gives "8 次".
                    Text(
                        text = "${setRecord.reps} 次",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.headlineSmall
                    )
                }
                // No click modifier is attached here, and contentDescription gives the icon an
                // accessibility label.
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = "调整",
                    modifier = Modifier.size(24.dp),
                    tint = brandGreen
                )
            }
        }
    }
}
