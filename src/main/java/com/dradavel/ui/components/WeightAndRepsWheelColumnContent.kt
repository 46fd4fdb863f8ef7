/*
 * Builds a dialog body for choosing a weight and a rep count, editing state objects that the
 * caller passes in rather than holding its own. Two wheels, a set of fixed step chips and a
 * bodyweight toggle all write to the same weight and bodyweight states, so whichever control was
 * used last decides the result. Nothing leaves the component until the confirm button runs
 * confirm, which turns the states into a weight label, a rep count and the apply flag, and hands
 * them to onConfirm. Cancel only calls onDismiss and leaves the states as they are.
 */
package com.dradavel.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

/**
 * The constructor parameters are handles to state held elsewhere, so every write here is seen by
 * the caller and triggers recomposition of anything reading the same state. remainingSetsCount is
 * read only to decide whether the apply-to-remaining row shows and what count it displays.
 */
class WeightAndRepsWheelColumnContent(
    private val remainingSetsCount: Int,
    private val currentWeight: MutableDoubleState,
    private val isBodyweight: MutableState<Boolean>,
    private val currentReps: MutableIntState,
    private val applyToRemaining: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (String, Int, Boolean) -> Unit
) {
    /**
     * Meant to be called from inside a ColumnScope, for example content(this) in a sheet's column.
     * It lays out, top to bottom, the titles, the two wheels, the step chips, the optional
     * checkbox row and the two buttons.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(receiver = columnScope) {
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {

                Text(text = "\u8c03\u6574\u91cd\u91cf\u4e0e\u6b21\u6570", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black, color = MaterialTheme.colorScheme.onSurface)

                Text(text = "\u6ed1\u52a8\u8f6e\u76d8\u6216\u70b9\u51fb\u5feb\u6377\u952e\u5fae\u8c03", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 2.dp, bottom = 14.dp))

                Row(modifier = Modifier.fillMaxWidth().height(150.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {

                    Column(modifier = Modifier.weight(1.00f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(text = "\u91cd\u91cf (kg)", style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)

                        Spacer(modifier = Modifier.height(4.dp))

                        // The wheel takes an Int, so a fractional weight shows as its whole part
                        // (62.5 appears as 62). Any wheel change turns bodyweight off, so the
                        // picked number is what confirm will report.
                        WheelSelector(currentValue = currentWeight.doubleValue.toInt(), range = (1..300), unit = "kg", onValueChange = {
                            currentWeight.doubleValue = it.toDouble()
                            isBodyweight.value = false
                        }, modifier = Modifier.fillMaxHeight())
                    }

                    VerticalDivider(modifier = Modifier.height(100.dp).align((Alignment.CenterVertically)).padding(horizontal = 4.dp), color = MaterialTheme.colorScheme.outlineVariant)

                    Column(modifier = Modifier.weight(1.00f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(text = "\u76ee\u6807\u6b21\u6570", style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)

                        Spacer(modifier = Modifier.height(4.dp))

                        // Reps are whole numbers from 1 to 60, and the wheel writes them straight
                        // into the shared state.
                        WheelSelector(currentValue = currentReps.intValue, range = (1..60), unit = "\u6b21", onValueChange = { currentReps.intValue = it }, modifier = Modifier.fillMaxHeight())
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

                    Text(text = "\u5feb\u6377\u91cd\u91cf\u5fae\u8c03", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

                    // Toggling bodyweight leaves the stored weight untouched. Turning it off again
                    // brings back the earlier number, and while it is on confirm ignores the
                    // weight.
                    Surface(modifier = Modifier.clickable {
                        isBodyweight.value = !isBodyweight.value
                    }, shape = RoundedCornerShape(6.dp), color = if (isBodyweight.value) brandGreen else MaterialTheme.colorScheme.surfaceVariant) {
                        Text(text = "\u81ea\u91cd", modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                    }
                }

                Spacer(modifier = Modifier.height(6.dp))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Values are added to the current weight by applyStep. Both positive and
                    // negative steps are offered so the user can fine-tune without scrolling the
                    // wheel.
                    listOf(-5.0, -2.5, -1.0, 1.00, 2.50, 5.00).forEach { value ->
                        val isIncrease = value > 0
                        // Only positive values get a sign prefix, because toString already adds
                        // one for negatives. So 2.5 shows as "+2.5" and -5.0 shows as "-5.0".
                        val displayStep = if (isIncrease) "+$value" else value.toString()

                        // The click lambda is remembered per step value, so each chip keeps the
                        // same lambda instance across recompositions instead of getting a new one
                        // each time.
                        Surface(modifier = Modifier.clickable(onClick = remember(value) {
                            {
                                applyStep(value, isBodyweight, currentWeight)
                            }
                        }), shape = RoundedCornerShape(8.dp), color = if (isIncrease) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.60f)) {
                            Text(text = displayStep, modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp))
                        }
                    }
                }

                // The checkbox row only appears when more than one set remains. When it is hidden,
                // confirm still passes whatever value applyToRemaining currently holds.
                if (remainingSetsCount > 1) {
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 14.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.40f))
                        .clickable { applyToRemaining.value = !applyToRemaining.value }
                        .padding(horizontal = 10.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Checkbox(checked = applyToRemaining.value, onCheckedChange = { applyToRemaining.value = it }, colors = CheckboxDefaults.colors(checkedColor = brandGreen))

                        // The number shown excludes the current set. For example, 4 remaining sets
                        // display 3.
                        Text(text = "\u540c\u6b65\u5e94\u7528\u5230\u5269\u4f59 ${remainingSetsCount - 1} \u7ec4", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium)
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {

                    // Dismissing does not reset the states, so the caller decides whether the
                    // edits are kept.
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1.00f), shape = RoundedCornerShape(14.dp)) {
                        Text(text = "\u53d6\u6d88")
                    }

                    Button(onClick = {
                        confirm(onConfirm, isBodyweight, currentWeight, currentReps, applyToRemaining)
                    }, modifier = Modifier.weight(1.00f), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = brandGreen)) {
                        Text(text = "\u786e\u8ba4")
                    }
                }
            }
        }
    }

    /**
     * Any step turns bodyweight off, because stepping only makes sense on a numeric weight.
     */
    private fun applyStep(value: Double, isBodyweight: MutableState<Boolean>, currentWeight: MutableDoubleState) {
        isBodyweight.value = false
        // Clamped to the same 1 to 300 range as the weight wheel. For example, 3.0 + -5.0 gives
        // -2.0, which becomes 1.0, and 298.5 + 2.5 gives 301.0, which becomes 300.0.
        currentWeight.doubleValue = ((currentWeight.doubleValue + value).coerceIn(1.00, 300.00))
    }

    // Whole weights are shown without a decimal part, others with one decimal.
    private fun confirm(onConfirm: (String, Int, Boolean) -> Unit, isBodyweight: MutableState<Boolean>, currentWeight: MutableDoubleState, currentReps: MutableIntState, applyToRemaining: MutableState<Boolean>) {
        // Bodyweight wins over any stored number. Otherwise 60.0 % 1.0 is 0.0, which yields
        // "60kg", while 62.5 leaves 0.5, which yields "62.5kg" from the one-decimal format.
        val formattedWeight = if (isBodyweight.value) "\u81ea\u91cd"
        else if (currentWeight.doubleValue % 1.00 == 0.00) currentWeight.doubleValue.toInt().toString() + "kg" else String.format("%.1f", currentWeight.doubleValue) + "kg"
        // Reps and the apply flag are passed through unchanged. The callback receives a display
        // string rather than the numeric weight.
        onConfirm(formattedWeight, currentReps.intValue, applyToRemaining.value)
    }
}
