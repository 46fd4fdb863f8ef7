/*
 * Draws one recycle-bin entry for an exercise template: its name in bold above its equipment type
 * label, beside a pair of text buttons for restoring or permanently deleting it. The restore
 * callback takes a Long and the delete callback takes the whole template. Each button's click
 * handler is an action object built from its callback and this template, not an inline lambda.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.ExerciseTemplate

@Composable
fun RecycleBinItemContent(
  template: ExerciseTemplate,
  onRestoreTemplate: (Long) -> Unit,
  onPermanentDeleteTemplate: (ExerciseTemplate) -> Unit
) {
    Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(template.name, fontWeight = FontWeight.Bold)
            Text(template.equipmentType.label, style = MaterialTheme.typography.labelSmall)
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            TextButton(onClick = ExerciseRestoreAction(onRestoreTemplate, template)) {
                Text("Restaurar")
            }
            // The delete action gets the template itself because its callback takes an
            // ExerciseTemplate.
            TextButton(onClick = ExercisePermanentDeleteAction(onPermanentDeleteTemplate, template)) {
                Text("Excluir Permanentemente")
            }
        }
    }
}
