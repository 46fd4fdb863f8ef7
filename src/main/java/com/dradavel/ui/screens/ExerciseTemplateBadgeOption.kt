/*
 * Shows an option number as a small extra-bold badge in the brand's dark green, with the same 5 by
 * 1 dp padding as the equipment badge function.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.ui.theme.brandGreenDark

@Composable
internal fun ExerciseTemplateBadgeOption(optionIndex: Int?) {
	// If optionIndex is null, the string template writes the word null into the text.
	Text(
		text = "备选 ${optionIndex}",
		modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
		color = brandGreenDark,
		style = MaterialTheme.typography.labelSmall,
		fontWeight = FontWeight.ExtraBold
	)
}
