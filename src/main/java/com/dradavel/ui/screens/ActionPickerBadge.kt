/*
 * Builds two small labels for the action picker: an equipment badge drawn by
 * ExerciseTemplateBadgeLabel, and a green personal-best weight tag.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.ExerciseTemplate
import com.dradavel.ui.components.smartFormat
import com.dradavel.ui.theme.brandGreenDark

/** 动作名旁的器械标签。 */
@Composable
internal fun ActionPickerBadge(exercise: ExerciseTemplate) {
    // The call returns a function, and the trailing parentheses invoke it at once with the muted
    // colour.
    ExerciseTemplateBadgeLabel(exercise, MaterialTheme.colorScheme.onSurfaceVariant)()
}

/** 个人最佳重量标签，如 "PR 62.5kg"。 */
@Composable
internal fun ActionPickerPrBadge(prWeight: Double) {
    // smartFormat drops the .0 of whole weights, so 60.0 reads PR 60kg.
    Text("PR ${prWeight.smartFormat()}kg", Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = brandGreenDark, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Black)
}
