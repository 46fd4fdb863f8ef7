package com.dradavel.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay

/** 回收站分组标题。 */
@Composable
internal fun SectionLabel(text: String) {
    Text(text, Modifier.padding(top = 4.dp), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
internal fun LazyItemScope.DeletedDayItem(deletedDays: List<TrainingDay>, index: Int, onRestoreDay: (Long) -> Unit, onPermanentDeleteDay: (TrainingDay) -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant, content = DayRecycleRow(deletedDays[index], onRestoreDay, onPermanentDeleteDay))
}

@Composable
internal fun LazyItemScope.DeletedTemplateItem(deletedTemplates: List<ExerciseTemplate>, index: Int, onRestoreTemplate: (Long) -> Unit, onPermanentDeleteTemplate: (ExerciseTemplate) -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        RecycleBinItemContent(deletedTemplates[index], onRestoreTemplate, onPermanentDeleteTemplate)
    }
}
