/*
 * Two composable overloads draw the editing controls of an exercise dialog, and neither keeps
 * state of its own: each control writes straight into mutable state objects that the caller owns
 * and reads back later. The first binds a bodyweight toggle, a default weight, planned sets and
 * reps per set. Weight can be changed two ways: a wheel that works in whole kilograms, and
 * fixed-step chips that can leave fractional values. The second overload changes a per-exercise
 * rest time in 15-second steps, capped at 300 seconds.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton

import com.dradavel.ui.components.WheelSelector
import com.dradavel.ui.components.WheelRowBodyweightLabel
import com.dradavel.ui.components.WheelRowLabel
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark

import kotlin.collections.listOf
import kotlin.ranges.coerceIn

/**
 * Each edit assigns directly to the passed states, so the caller's reads recompose with the new
 * values. isBodyweight is only flipped and used for colouring here. Weight, sets and reps stay
 * editable whether it is on or off.
 */
@Composable
fun ExerciseEditDialogContent(
    isBodyweight: MutableState<Boolean>,
    weightNum: MutableDoubleState,
    sets: MutableIntState,
    reps: MutableIntState,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("拖动轮盘设置参数", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.Bold)
            // A tap inverts isBodyweight. The background follows the new value, using brandGreen
            // when true and surfaceVariant when false.
            Surface(
                modifier = Modifier.clip(RoundedCornerShape(6.dp)).bounceClick { isBodyweight.value = !isBodyweight.value },
                shape = RoundedCornerShape(6.dp),
                color = if (isBodyweight.value) brandGreen else MaterialTheme.colorScheme.surfaceVariant,
            ) { WheelRowBodyweightLabel(isBodyweight) }
        }

        Row(
            modifier = Modifier.fillMaxWidth().height(140.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This column gets weight 1.2 against 1 for each of the other two. It therefore takes
            // 1.2/3.2 of the width left after the dividers, or 37.5%.
            Column(modifier = Modifier.weight(1.2f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("默认重量", style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // The double is truncated for the wheel, so 62.5 is passed as 62. Any value the
                // wheel reports is stored back as a whole number, which drops a .5 that a chip
                // added. The 1..300 range matches the chip clamp below.
                WheelSelector(currentValue = weightNum.doubleValue.toInt(), range = 1..300, unit = "kg", onValueChange = { weightNum.doubleValue = it.toDouble() }, modifier = Modifier.fillMaxHeight())
            }
            VerticalDivider(modifier = Modifier.height(100.dp).align(Alignment.CenterVertically), color = MaterialTheme.colorScheme.outlineVariant)
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("计划组数", style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // Sets are written back unchanged and are bounded by the 1..20 range given to the
                // wheel.
                WheelSelector(currentValue = sets.intValue, range = 1..20, unit = "组", onValueChange = { sets.intValue = it }, modifier = Modifier.fillMaxHeight())
            }
            VerticalDivider(modifier = Modifier.height(100.dp).align(Alignment.CenterVertically), color = MaterialTheme.colorScheme.outlineVariant)
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("每组次数", style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // Reps use their own 1..60 range and are written straight into reps.
                WheelSelector(currentValue = reps.intValue, range = 1..60, unit = "次", onValueChange = { reps.intValue = it }, modifier = Modifier.fillMaxHeight())
            }
        }

        Spacer(Modifier.height(8.dp))

        // Quick weight adjustment chips, result kept within 1..300
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Each delta makes one chip. Positive labels get an explicit plus, so the chips read
            // "-5.0", "-2.5", "-1.0", "+1.0", "+2.5" and "+5.0". Clamping keeps results in
            // 1.0..300.0. For example, 299.0 + 5.0 = 304.0 becomes 300.0, and 2.0 - 2.5 becomes
            // 1.0.
            listOf(-5.0, -2.5, -1.0, 1.0, 2.5, 5.0).forEach { delta ->
                val label = if (delta > 0) "+$delta" else "$delta"
                Surface(
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick { weightNum.doubleValue = (weightNum.doubleValue + delta).coerceIn(1.0, 300.0) },
                    shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) { WheelRowLabel(label, delta > 0) }
            }
        }
    }
}

/**
 * This overload shares the name but takes only the rest-time state, so callers pick it by its
 * argument list.
 */
@Composable
internal fun ExerciseEditDialogContent(customRestSeconds: MutableIntState) {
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
			// The lower bound is applied after subtracting. From 20, 20 - 15 = 5 is raised to 15.
			// From 30, the result is 15 with no change.
			IconButton(
				onClick = { customRestSeconds.intValue = customRestSeconds.intValue.minus(15).coerceAtLeast(15) },
				modifier = Modifier.size(30.dp)
			) { Icon(Icons.Filled.Remove, contentDescription = null) }
			// The raw second count is shown with the 秒 suffix, so 90 reads "90秒".
			Text(
				text = "${customRestSeconds.intValue}秒",
				fontWeight = FontWeight.Black,
				color = brandGreenDark,
				style = MaterialTheme.typography.titleSmall
			)
			// The cap is applied after adding, so 290 + 15 = 305 becomes 300. A value that is not
			// a multiple of 15, such as 20, keeps that offset and steps to 35, 50 and so on until
			// it is clamped.
			IconButton(
				onClick = { customRestSeconds.intValue = customRestSeconds.intValue.plus(15).coerceAtMost(300) },
				modifier = Modifier.size(30.dp)
			) { Icon(Icons.Filled.Add, contentDescription = null) }
		}
	}
}
