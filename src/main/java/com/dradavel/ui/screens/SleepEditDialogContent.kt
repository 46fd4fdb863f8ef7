/*
 * Renders the body of a form for entering or editing one night's sleep and hands the chosen values
 * back through callbacks. SleepEditDialogContent receives its state holders from the caller and,
 * when invoked, lays out a header, preset buttons, hour and minute wheels, a mental-state picker,
 * a note field and cancel and confirm buttons in one scrolling column. The presets and the wheels
 * write straight into the same four hour and minute states, and the picker and note field write
 * into their own states, so the caller sees every edit as it happens. The time strings and the
 * duration that are shown and saved are plain values the caller supplies; nothing here derives
 * them from those states.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.data.SleepMentalState
import com.dradavel.data.SleepRecord
import com.dradavel.ui.components.WheelSelector
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

/**
 * Holds no state of its own: the hour, minute, score and note holders belong to the caller and are
 * only read and written here. bTimeStr, wTimeStr and calculatedDurationMinutes are fixed for the
 * life of this instance, so they reflect the wheels only as far as the caller rebuilds the
 * instance from the same states.
 */
internal class SleepEditDialogContent(
    private val bTimeStr: String,
    private val wTimeStr: String,
    private val existingRecord: SleepRecord?,
    private val dateStr: String,
    private val bedtimeHour: MutableIntState,
    private val bedtimeMinute: MutableIntState,
    private val wakeTimeHour: MutableIntState,
    private val wakeTimeMinute: MutableIntState,
    private val calculatedDurationMinutes: Int,
    private val selectedMentalScore: MutableIntState,
    private val noteText: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (String, String, Int, String) -> Unit
) {
    /**
     * Declared as an operator so a caller can render the form by calling the instance like a
     * function.
     */
    @Composable
    operator fun invoke() {
        // The column scrolls vertically when its content is taller than the space it is given, so
        // the buttons at the bottom can still be reached.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    // The title switches on existingRecord alone: any non-null record gives the
                    // edit wording, and null gives the new-entry wording.
                    Text(
                        text = if (existingRecord != null) "修改睡眠记录" else "记录睡眠",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                    )
                    Text(
                        text = "对应日期: $dateStr",
                        style = MaterialTheme.typography.labelSmall,
                        color = brandGreenDark,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Text("🌙", fontSize = 24.sp)
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))

            // The presets write into the same four holders the wheels below read, so tapping a
            // preset immediately moves the wheels to that time.
            SleepPeriodPresets(
                bedtimeHour = bedtimeHour,
                bedtimeMinute = bedtimeMinute,
                wakeTimeHour = wakeTimeHour,
                wakeTimeMinute = wakeTimeMinute,
            )

            // Receives the caller's precomputed duration rather than working it out from the wheel
            // states.
            LastNightSleepEditor(
                bTimeStr = bTimeStr,
                wTimeStr = wTimeStr,
                bedtimeHour = bedtimeHour,
                bedtimeMinute = bedtimeMinute,
                wakeTimeHour = wakeTimeHour,
                wakeTimeMinute = wakeTimeMinute,
                durationMinutes = calculatedDurationMinutes,
            )

            // Passes lambdas instead of plain values so the score is read inside
            // SleepQualityEditor, and each write goes straight to the caller's holder.
            SleepQualityEditor(
                selectedScore = { selectedMentalScore.intValue },
                onScoreChange = { selectedMentalScore.intValue = it },
            )

            // The note is stored exactly as typed, including surrounding spaces; trimming happens
            // only when the form is confirmed.
            SleepNoteEditor(
                note = { noteText.value },
                onNoteChange = { noteText.value = it },
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel calls onDismiss only and leaves every holder as the user last set it, so
                // any reset is up to the caller.
                TextButton(onClick = onDismiss) { sleepCancelLabel() }
                Spacer(modifier = Modifier.width(8.dp))
                // Confirm sends the constructor's time strings, the current score and the note
                // with leading and trailing whitespace removed, in that order. For example, a note
                // of "  ok " arrives as "ok".
                Button(
                    onClick = {
                        onConfirm(
                            bTimeStr,
                            wTimeStr,
                            selectedMentalScore.intValue,
                            noteText.value.trim(),
                        )
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandGreen),
                ) {
                    sleepConfirmLabel()
                }
            }
        }
    }
}

/**
 * Each of the three presets sets all four time fields at once. A preset is highlighted whenever
 * the bedtime hour falls in its band, not only when the exact preset time is set. For example,
 * 22:15 chosen on the wheels still highlights the evening preset.
 */
@Composable
private fun SleepPeriodPresets(
    bedtimeHour: MutableIntState,
    bedtimeMinute: MutableIntState,
    wakeTimeHour: MutableIntState,
    wakeTimeMinute: MutableIntState,
) {
    // The bands 21..23, 1..2 and 3..5 leave hours 0 and 6..20 uncovered. For those hours, such as
    // a 00:30 bedtime, no preset is highlighted.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("快捷入睡时段（支持早睡、凌晨熬夜、通宵或补觉）：", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Preset: 23:00 -> 07:30
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable {
                    // Each preset's own bedtime hour (23, 1 or 3) falls inside its band, so
                    // tapping a preset always highlights it.
                    bedtimeHour.intValue = 23
                    bedtimeMinute.intValue = 0
                    wakeTimeHour.intValue = 7
                    wakeTimeMinute.intValue = 30
                },
                shape = RoundedCornerShape(8.dp),
                color = if (bedtimeHour.intValue in 21..23) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                border = BorderStroke(1.dp, if (bedtimeHour.intValue in 21..23) brandGreen else Color.Transparent),
            ) { sleepEveningPresetLabel { bedtimeHour.intValue } }
            // Preset: 01:30 -> 09:30
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable {
                    bedtimeHour.intValue = 1
                    bedtimeMinute.intValue = 30
                    wakeTimeHour.intValue = 9
                    wakeTimeMinute.intValue = 30
                },
                shape = RoundedCornerShape(8.dp),
                color = if (bedtimeHour.intValue in 1..2) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                border = BorderStroke(1.dp, if (bedtimeHour.intValue in 1..2) brandGreen else Color.Transparent),
            ) { sleepLateNightPresetLabel { bedtimeHour.intValue } }
            // Preset: 03:00 -> 11:00
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable {
                    bedtimeHour.intValue = 3
                    bedtimeMinute.intValue = 0
                    wakeTimeHour.intValue = 11
                    wakeTimeMinute.intValue = 0
                },
                shape = RoundedCornerShape(8.dp),
                color = if (bedtimeHour.intValue in 3..5) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                border = BorderStroke(1.dp, if (bedtimeHour.intValue in 3..5) brandGreen else Color.Transparent),
            ) { sleepAllNightPresetLabel { bedtimeHour.intValue } }
        }
    }
}

/**
 * Shows the bedtime and wake time wheels side by side, then the duration summary below them.
 */
@Composable
private fun LastNightSleepEditor(
    bTimeStr: String,
    wTimeStr: String,
    bedtimeHour: MutableIntState,
    bedtimeMinute: MutableIntState,
    wakeTimeHour: MutableIntState,
    wakeTimeMinute: MutableIntState,
    durationMinutes: Int,
) {
    // Destructuring keeps only the first component of the value returned for the bedtime string,
    // which is used as the heading above the bedtime wheels.
    val (bedtimeLabel) = formatBedtimePeriodLabel(bTimeStr)
    // Like the bedtime heading, the wake heading is built from the caller's string, not from the
    // wheel states.
    val (wakeTimeLabel) = formatWakeTimePeriodLabel(wTimeStr)
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f), RoundedCornerShape(14.dp)).padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(bedtimeLabel, style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.height(110.dp), verticalAlignment = Alignment.CenterVertically) {
                // The cyclic wheels wrap at their ends, so scrolling past 23 returns to 0 and past
                // 59 returns to 0. Each write replaces the whole hour or minute value.
                WheelSelector(currentValue = bedtimeHour.intValue, range = 0..23, unit = "时", onValueChange = { bedtimeHour.intValue = it }, modifier = Modifier.weight(1f), isCyclic = true, formatValue = { "%02d 时".format(it) })
                WheelSelector(currentValue = bedtimeMinute.intValue, range = 0..59, unit = "分", onValueChange = { bedtimeMinute.intValue = it }, modifier = Modifier.weight(1f), isCyclic = true, formatValue = { "%02d 分".format(it) })
            }
        }
        Column(modifier = Modifier.weight(1f).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f), RoundedCornerShape(14.dp)).padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(wakeTimeLabel, style = MaterialTheme.typography.labelSmall, color = brandGreenDark, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.height(110.dp), verticalAlignment = Alignment.CenterVertically) {
                // The wake wheels use the same ranges and wrapping as the bedtime wheels. Nothing
                // here requires the wake time to come after the bedtime.
                WheelSelector(currentValue = wakeTimeHour.intValue, range = 0..23, unit = "时", onValueChange = { wakeTimeHour.intValue = it }, modifier = Modifier.weight(1f), isCyclic = true, formatValue = { "%02d 时".format(it) })
                WheelSelector(currentValue = wakeTimeMinute.intValue, range = 0..59, unit = "分", onValueChange = { wakeTimeMinute.intValue = it }, modifier = Modifier.weight(1f), isCyclic = true, formatValue = { "%02d 分".format(it) })
            }
        }
    }
    sleepDurationSummary(durationMinutes)
}

/**
 * Reads the score once per composition and compares it with each mental state's score to pick the
 * highlighted option.
 */
@Composable
private fun SleepQualityEditor(selectedScore: () -> Int, onScoreChange: (Int) -> Unit) {
    val selected = selectedScore()
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("起床后当天的精神状态：", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelSmall)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Sorting by score in descending order puts the highest score leftmost. A score that
            // matches no entry highlights nothing, and entries that share a score would all
            // highlight together.
            SleepMentalState.entries.sortedByDescending { it.score }.forEach { state ->
                val active = selected == state.score
                // Each option gets equal weight, so all options share the row width equally
                // whatever their label length.
                Surface(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).bounceClick { onScoreChange(state.score) },
                    shape = RoundedCornerShape(12.dp),
                    color = if (active) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                    border = BorderStroke(1.2.dp, if (active) brandGreen else Color.Transparent),
                ) { sleepMentalStateLabel(state) }
            }
        }
    }
}

/**
 * Single-line mode keeps the note on one line, because Enter does not add a line break.
 */
@Composable
private fun SleepNoteEditor(note: () -> String, onNoteChange: (String) -> Unit) {
    OutlinedTextField(
        value = note(),
        onValueChange = onNoteChange,
        modifier = Modifier.fillMaxWidth(),
        label = { sleepNoteLabel() },
        singleLine = true,
    )
}

/**
 * Repeats the 21..23 check used by the matching Surface so the text colour agrees with the
 * background. Changing one range without the other would split them.
 */
@Composable
private fun sleepEveningPresetLabel(bedtimeHour: () -> Int) {
    val selected = bedtimeHour() in 21..23
    Text(text = "晚间", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 6.dp), textAlign = TextAlign.Center, color = if (selected) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Uses the same 1..2 band as the late-night Surface, for the same reason.
 */
@Composable
private fun sleepLateNightPresetLabel(bedtimeHour: () -> Int) {
    val selected = bedtimeHour() in 1..2
    Text(text = "深夜", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 6.dp), textAlign = TextAlign.Center, color = if (selected) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Uses the same 3..5 band as the all-night Surface, for the same reason.
 */
@Composable
private fun sleepAllNightPresetLabel(bedtimeHour: () -> Int) {
    val selected = bedtimeHour() in 3..5
    Text(text = "通宵", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 6.dp), textAlign = TextAlign.Center, color = if (selected) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun sleepDurationSummary(durationMinutes: Int) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = brandGreenLight) {
        // Splits minutes with integer division and remainder. For example, 510 minutes (23:00 to
        // 07:30) becomes 8 hours and 30 minutes. For a negative value, Kotlin truncates toward
        // zero, so both parts carry the minus sign: -90 gives -1 and -30.
        Text(text = "总时长: ${durationMinutes / 60} 小时 ${durationMinutes % 60} 分钟", modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), color = brandGreenDark, fontWeight = FontWeight.Black, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun sleepMentalStateLabel(state: SleepMentalState) {
    // Shows the state's emoji followed by its label, separated by a space.
    Text(text = "${state.emoji} ${state.label}", modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), fontWeight = FontWeight.Bold)
}

@Composable
private fun sleepNoteLabel() {
    Text("记录备注 (记录当晚的睡眠感受)")
}

@Composable
private fun sleepCancelLabel() {
    Text("取消")
}

@Composable
private fun sleepConfirmLabel() {
    Text("确认保存")
}
