/*
 * Returns, rather than draws, a composable lambda for one recycle-bin row, so the caller decides
 * where to invoke it. The lambda places the day's name left and two text buttons right, each given
 * an action object built from its callback and this day.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.TrainingDay

// Recycle bin entry for a deleted training day: its name plus restore and permanent-delete buttons.
internal fun DayRecycleRow(
    day: TrainingDay,
    onRestoreDay: (Long) -> Unit,
    onPermanentDeleteDay: (TrainingDay) -> Unit
): @Composable () -> Unit = {
  Row(
      modifier = Modifier.padding(12.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
  ) {
    Text(day.name, fontWeight = FontWeight.Bold)
    // The inner Row keeps both buttons together, so SpaceBetween pushes the pair, not each button,
    // to the far edge.
    Row {
      TextButton(onClick = RecycleBinRestoreAction(onRestoreDay, day)) {
        Text("Restore")
      }
      TextButton(onClick = RecycleBinPermanentDeleteAction(onPermanentDeleteDay, day)) {
        Text("Delete")
      }
    }
  }
}
