/*
 * Renders a recycle-bin panel that lists soft-deleted training days and exercise templates, each
 * with restore and permanent-delete actions. The class holds the two lists and the action
 * callbacks. Invoke draws a header, then either a scrollable list or an empty placeholder, then a
 * close button. Restore actions pass a Long to their callback, while permanent deletes pass the
 * whole object. Clearing everything is only requested through the shared showClearConfirm state,
 * which this code sets but never reads or resets.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay

/**
 * Every input is a val fixed at construction, so showing a changed set of deleted items needs a
 * new instance.
 */
internal class RecycleBinContent(
    private val deletedDays: List<TrainingDay>,
    private val deletedTemplates: List<ExerciseTemplate>,
    private val onRestoreDay: (Long) -> Unit,
    private val onPermanentDeleteDay: (TrainingDay) -> Unit,
    private val onRestoreTemplate: (Long) -> Unit,
    private val onPermanentDeleteTemplate: (ExerciseTemplate) -> Unit,
    private val onDismiss: () -> Unit,
    private val showClearConfirm: MutableState<Boolean>,
    ) {

    @Composable
    operator fun invoke(card: ColumnScope) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("回收站", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
                // The clear action appears only when at least one list has entries, which is the
                // exact complement of the empty-state branch below.
                if (deletedDays.isNotEmpty() || deletedTemplates.isNotEmpty()) {
                    // This only raises the flag; confirming and actually clearing happen wherever
                    // showClearConfirm is observed.
                    TextButton(onClick = { showClearConfirm.value = true }) {
                        Text("清空回收站", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
            Text(
                "软删除的训练日与动作将暂存于此，可随时恢复。",
                Modifier.padding(bottom = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            if (deletedDays.isEmpty() && deletedTemplates.isEmpty()) {
                // weight(1f) gives the placeholder all the height left in the Column, which keeps
                // the close button at the bottom. The LazyColumn below uses the same weight for
                // the same reason.
                Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Text("回收站为空 🗑️")
                }
            } else {
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each section header is emitted only together with its rows. With 2 days and
                    // 0 templates, the list holds 3 items: one label and two day rows.
                    if (deletedDays.isNotEmpty()) {
                        item { SectionLabel("训练日") }
                        // Rows are identified by position only. Each row receives the whole list
                        // plus its index rather than a single element.
                        items(
                            count = deletedDays.size,
                        ) { index ->
                            DeletedDayItem(
                                deletedDays,
                                index,
                                onRestoreDay,
                                onPermanentDeleteDay,
                            )
                        }
                    }
                    if (deletedTemplates.isNotEmpty()) {
                        item { SectionLabel("动作模板") }
                        items(
                            count = deletedTemplates.size,
                        ) { index ->
                            DeletedTemplateItem(
                                deletedTemplates,
                                index,
                                onRestoreTemplate,
                                onPermanentDeleteTemplate,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // onDismiss is passed straight through, so closing runs no extra steps of its own
            // here.
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
            ) {
                Text("关闭")
            }
        }
        }
}
