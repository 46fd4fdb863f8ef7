/*
 * Holds the sleep dialogs and their small helpers. The calendar dialog builds a map from date to
 * record and passes it, together with a shared month State, to SleepCalendarDialogContent. The
 * edit dialog keeps the form's hours, minutes, score and note in remembered state, formats them
 * into zero-padded HH:mm strings on every recomposition, and asks MainViewModel for the resulting
 * duration. The remaining functions format durations, calendar cell text and the period words
 * shown next to the chosen times.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dradavel.MainViewModel
import com.dradavel.data.SleepMentalState
import com.dradavel.data.SleepRecord
import com.dradavel.ui.theme.brandGreenDark
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 睡眠日历弹窗：选中日期后弹窗保持打开，摘要跟随新日期，由“关闭弹窗”关闭。 */
@Composable
internal fun SleepCalendarDialog(
    records: List<SleepRecord>,
    selectedDate: String,
    sdf: SimpleDateFormat,
    onDismiss: () -> Unit,
    onSelectDate: (String) -> Unit
) {
    // This is remembered without a key, so the month comes from selectedDate only when the dialog
    // first appears. Picking another date later leaves the shown month where the user left it, and
    // if parse yields null the Calendar stays at the current time.
    val calendarMonth = remember {
        mutableStateOf(Calendar.getInstance().apply { sdf.parse(selectedDate)?.let { time = it } })
    }
    val monthTitleSdf = remember { SimpleDateFormat("yyyy年M月", Locale.CHINA) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), color = MaterialTheme.colorScheme.surface) {
            SleepCalendarDialogContent(
                recordsMap = records.associateBy { it.date },
                currentSelectedDate = selectedDate,
                onDismiss = onDismiss,
                monthTitleSdf = monthTitleSdf,
                calendarMonth = calendarMonth,
                sdf = sdf,
                onSelectDate = onSelectDate
            ).Content()
        }
    }
}

/** 日历格：日期数字，有记录时下方标出睡眠小时数。 */
@Composable
internal fun DayCellContent(selected: Boolean, record: SleepRecord?, dayNumText: String) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            dayNumText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface
        )
        // Hours are shown with one decimal from minutes / 60.0, so 450 minutes shows as 7.5h. Days
        // without a record show only the day number.
        if (record != null) {
            Text(
                String.format(Locale.US, "%.1fh", record.durationMinutes / 60.0),
                fontSize = 9.sp,
                color = if (selected) Color.White else brandGreenDark
            )
        }
    }
}

/**
 * Summary for a date that has a record. The caller supplies the mental state already resolved from
 * the record's score.
 */
@Composable
internal fun SleepRecordSummary(record: SleepRecord, dateStr: String, mentalState: SleepMentalState) {
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("$dateStr 睡眠记录", fontWeight = FontWeight.Black, color = brandGreenDark)
        Text("${record.bedtime} → ${record.wakeTime} · ${formatSleepDuration(record.durationMinutes)}", fontWeight = FontWeight.Bold)
        Text("${mentalState.emoji} ${mentalState.label} · ${mentalState.desc}", style = MaterialTheme.typography.bodySmall)
        if (record.note.isNotBlank()) {
            Text(record.note, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Counterpart of SleepRecordSummary for a date that has no record.
 */
@Composable
internal fun NoSleepRecordSummary(dateStr: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(dateStr, fontWeight = FontWeight.Black)
        Text("该日暂无睡眠记录", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** "510" 分钟 → "8 小时 30 分钟"，与编辑弹窗的总时长写法一致。 */
internal fun formatSleepDuration(minutes: Int): String = "${minutes / 60} 小时 ${minutes % 60} 分钟"

/**
 * 睡眠记录弹窗：时、分、评分与备注由这里持有，时间字符串与时长每次重组重新计算，
 * 所以 [SleepEditDialogContent] 每次都重新构造。
 */
@Composable
internal fun SleepEditDialog(
    dateStr: String,
    record: SleepRecord?,
    onDismiss: () -> Unit,
    onConfirm: (String, String, Int, String) -> Unit
) {
    val bedtime = (record?.bedtime ?: "23:00").split(":")
    val wakeTime = (record?.wakeTime ?: "07:00").split(":")
    // These remembers take no key, so the form is filled from record once when the dialog appears
    // and is not reset if record changes while it is open. A part that fails to parse falls back
    // to its default, so "7" gives hour 7 and minute 0.
    val bedtimeHour = remember { mutableIntStateOf(bedtime.getOrNull(0)?.toIntOrNull() ?: 23) }
    val bedtimeMinute = remember { mutableIntStateOf(bedtime.getOrNull(1)?.toIntOrNull() ?: 0) }
    val wakeTimeHour = remember { mutableIntStateOf(wakeTime.getOrNull(0)?.toIntOrNull() ?: 7) }
    val wakeTimeMinute = remember { mutableIntStateOf(wakeTime.getOrNull(1)?.toIntOrNull() ?: 0) }
    // A new record starts with score 4 and an empty note.
    val selectedMentalScore = remember { mutableIntStateOf(record?.mentalState ?: 4) }
    val noteText = remember { mutableStateOf(record?.note ?: "") }
    // These strings are rebuilt from the four counters on every recomposition and are zero-padded,
    // so hour 7 and minute 5 become 07:05.
    val bTimeStr = String.format(Locale.US, "%02d:%02d", bedtimeHour.intValue, bedtimeMinute.intValue)
    val wTimeStr = String.format(Locale.US, "%02d:%02d", wakeTimeHour.intValue, wakeTimeMinute.intValue)
    // The platform's default dialog width kept re-measuring this form without end (seen under
    // Robolectric at xhdpi), so the dialog takes the screen width less a margin.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.padding(16.dp), shape = RoundedCornerShape(24.dp), color = MaterialTheme.colorScheme.surface) {
            SleepEditDialogContent(
                bTimeStr, wTimeStr, record, dateStr, bedtimeHour, bedtimeMinute, wakeTimeHour, wakeTimeMinute,
                MainViewModel.calculateSleepDurationMinutes(bTimeStr, wTimeStr), selectedMentalScore, noteText,
                onDismiss, onConfirm
            )()
        }
    }
}

/** 入睡时段，时段词与快捷预设一致：21–23 晚间，0–2 深夜，3–5 通宵。 */
internal fun formatBedtimePeriodLabel(bTimeStr: String): Pair<String, String> {
    // Hours 6 to 17 fall through to 补觉, and an hour that does not parse counts as 0, which gives
    // 深夜. The returned pair is the full label and the bare period word, so 22:15 gives 入睡 22:15 ·
    // 晚间 and 晚间.
    val period = when (bTimeStr.substringBefore(":").toIntOrNull() ?: 0) {
        in 21..23 -> "晚间"
        in 0..2 -> "深夜"
        in 3..5 -> "通宵"
        in 18..20 -> "早睡"
        else -> "补觉"
    }
    return "入睡 $bTimeStr · $period" to period
}

internal fun formatWakeTimePeriodLabel(wTimeStr: String): Pair<String, String> {
    // Hours 18 to 23 and 0 to 3 all fall to 夜间, and so does an hour that does not parse.
    val period = when (wTimeStr.substringBefore(":").toIntOrNull() ?: 0) {
        in 4..8 -> "清晨"
        in 9..11 -> "上午"
        in 12..17 -> "午后"
        else -> "夜间"
    }
    return "起床 $wTimeStr · $period" to period
}
