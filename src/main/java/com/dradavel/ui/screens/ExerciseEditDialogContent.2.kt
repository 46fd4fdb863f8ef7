package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.ui.theme.brandGreenDark

/**
 * Edits a rest interval in seconds held in caller-owned state. The starting value is not clamped
 * here, so it shows as given until a button is pressed.
 */
@Composable
private fun ExerciseEditDialogContent(customRestSeconds: MutableIntState) {
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.padding(12.dp),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
			Text(text = "自定义动作组间歇", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
			Text(text = "自定义此动作的独立组间歇")
		}
		Row(
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {
			// Lowers by 15 but never below 15, so a press from 20 or from 0 lands on 15.
			IconButton(
				onClick = { customRestSeconds.intValue = customRestSeconds.intValue.minus(15).coerceAtLeast(15) },
				modifier = Modifier.size(30.dp)
			) { Icon(Icons.Filled.Remove, contentDescription = null) }
			Text(
				text = "${customRestSeconds.intValue}秒",
				fontWeight = FontWeight.Black,
				color = brandGreenDark,
				style = MaterialTheme.typography.titleSmall
			)
			// Raises by 15, capped at 300: 290 becomes 300 and 300 stays 300. Values off the
			// 15-second grid keep their offset, so 20 becomes 35.
			IconButton(
				onClick = { customRestSeconds.intValue = customRestSeconds.intValue.plus(15).coerceAtMost(300) },
				modifier = Modifier.size(30.dp)
			) { Icon(Icons.Filled.Add, contentDescription = null) }
		}
	}
}
