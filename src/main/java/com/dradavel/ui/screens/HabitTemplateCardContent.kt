/*
 * Lays out the inside of one template card as a row: a white circular avatar with the name's first
 * character, a text column with the bold name and a one-line quote, and an add button at the end.
 * The add button wraps onSelectTemplate and template in a TemplateSelectAction, so a tap passes
 * this template to the callback.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Row shown inside a template card: avatar, name with quote, and a select button. */
@Composable
internal fun HabitTemplateCardContent(
    onSelectTemplate: (HabitTemplate) -> Unit,
    template: HabitTemplate,
) {
    Row(
        Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = Modifier.size(42.dp),
            shape = CircleShape,
            color = Color.White,
        ) {
            Box(contentAlignment = Alignment.Center) {
                // take(1) gives an empty string for an empty name, so the avatar then shows no
                // letter.
                Text(template.name.take(1))
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 42 dp avatar, the 12 dp
        // spacer and the 36 dp button, which is what lets the quote's ellipsis take effect.
        Column(Modifier.weight(1f)) {
            Text(template.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The quote is held to one line and ends in an ellipsis when it runs long, while the
            // name above it has no line limit.
            Text(
                template.quote,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Keyed on both values, so the action is rebuilt only when the callback or the template
        // changes and is reused on other recompositions.
        val onClick = remember(onSelectTemplate, template) { TemplateSelectAction(onSelectTemplate, template) }
        IconButton(onClick, Modifier.size(36.dp)) {
            Icon(Icons.Default.Add, contentDescription = null)
        }
    }
}
