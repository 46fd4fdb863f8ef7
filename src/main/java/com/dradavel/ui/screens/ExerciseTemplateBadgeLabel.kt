/*
 * Renders an exercise template's equipment-type label as small bold text in a color the caller
 * supplies. It comes in two forms: a plain composable function, and a class whose instance is
 * itself a composable lambda.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.ExerciseTemplate

/**
 * Uses 5 by 1 dp padding, which is tighter than the 6 by 2 dp padding of the class form below.
 */
@Composable
internal fun ExerciseTemplateEquipmentBadge(template: ExerciseTemplate, badgeText: Color) {
	Text(
		text = template.equipmentType.label,
		modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
		color = badgeText,
		style = MaterialTheme.typography.labelSmall,
		fontWeight = FontWeight.Bold
	)
}

internal class ExerciseTemplateBadgeLabel(
    private val template: ExerciseTemplate,
    private val badgeText: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            Text(
                text = template.equipmentType.label,
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                color = badgeText,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
    }
}
