/*
 * Draws one exercise row for the action picker. A weighted left column holds the name, the badge
 * and a summary line. A right-hand slot holds a PR badge, shown only when the weight is positive.
 * Selection changes only the styling of the name.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.ExerciseTemplate
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

// ── Action picker row ─────────────────────────────────────────────────────────
//
// Exercise name with a badge on the left, day name and session count beneath,
// and the PR weight on the right (or "未记录" when none is recorded).

@Composable
internal fun ActionPickerRow(prWeight: Double, dayName: String, count: Int, isSelected: Boolean, exercise: ExerciseTemplate) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives this column all the width left after the right-hand slot is measured,
        // so a long name is squeezed here instead of pushing the PR badge off the row.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // Selection is shown two ways at once: brandGreenDark with FontWeight.Black when
                // selected, onSurface with Bold otherwise.
                Text(exercise.name, style = MaterialTheme.typography.bodyLarge,
                     color = if (isSelected) brandGreenDark else MaterialTheme.colorScheme.onSurface,
                     fontWeight = if (isSelected) FontWeight.Black else FontWeight.Bold)
                Spacer(Modifier.width(6.dp))
                Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
                    ActionPickerBadge(exercise)
                }
            }
            // count is inserted unformatted between the fixed words, so a value of 3 gives the
            // digit 3 and 0 still renders rather than being hidden.
            Text("$dayName · 已完成 $count 次训练", modifier = Modifier.padding(top = 2.dp),
                 style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        // Only a strictly positive weight counts as recorded. For example, 0.0, negatives and NaN
        // (every comparison with NaN is false) all fall through to the placeholder.
        if (prWeight > 0) {
            Surface(shape = RoundedCornerShape(8.dp), color = brandGreenLight) {
                ActionPickerPrBadge(prWeight)
            }
        } else {
            // The placeholder uses onSurfaceVariant at half alpha so it reads as absent data next
            // to real PR badges.
            Text("未记录", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f))
        }
    }
}
