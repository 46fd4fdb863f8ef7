/*
 * Renders the gallery card for one list position: a rounded, translucent surface that looks up the
 * template at index, selects it when tapped, and draws its row through HabitTemplateCardContent.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Clickable card for the template at [index] in the gallery list. */
@Composable
internal fun LazyItemScope.HabitTemplateItem(
    items: List<HabitTemplate>,
    onSelectTemplate: (HabitTemplate) -> Unit,
    index: Int,
) {
    // items.get throws if index is outside the list, so callers must pass a valid position.
    val template = items.get(index)
    val onClick = remember(onSelectTemplate, template) { TemplateSelectAction(onSelectTemplate, template) }
    // clip comes before clickable, so the touch ripple stays inside the 18 dp rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)),
    ) {
        HabitTemplateCardContent(onSelectTemplate, template)
    }
}
