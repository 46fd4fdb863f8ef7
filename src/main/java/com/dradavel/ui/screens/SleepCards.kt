/*
 * Builds the cards of the sleep page: a date navigator, a detail card for the selected date, and a
 * statistics card that filters records to a chosen period and averages them. The cards keep no
 * user state of their own, only a cached filtered list. Dates, the record and the period arrive as
 * parameters, and every action leaves through a callback. The statistics card gets its window from
 * sleepRecordsInPeriod, which compares yyyy-MM-dd strings directly.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.data.SleepMentalState
import com.dradavel.data.SleepRecord
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * This is a composable getter rather than a plain val because MaterialTheme.colorScheme can only
 * be read during composition. Each card reads the current theme's surface colour through it.
 */
private val sleepCardColors @Composable get() = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)

/** 日期切换卡：前一天 / 日期（点开日历）/ 回到今天 / 后一天。 */
@Composable
internal fun SleepDateNavigatorCard(
    dateStr: String,
    isToday: Boolean,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToday: () -> Unit,
    onCalendar: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), colors = sleepCardColors) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onPrevious) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "前一天") }
            // weight(1f) gives the date area all the width the buttons leave over, which keeps the
            // arrows at the edges. clip comes before clickable so the press ripple follows the
            // rounded shape, and padding comes after it so the padding counts as touch area.
            Row(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).clickable(onClick = onCalendar).padding(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = brandGreenDark)
                Spacer(Modifier.width(6.dp))
                Text(dateStr, fontWeight = FontWeight.Black, fontSize = 16.sp)
                if (isToday) {
                    Spacer(Modifier.width(6.dp))
                    Surface(shape = RoundedCornerShape(6.dp), color = brandGreenLight) {
                        Text("今天", Modifier.padding(horizontal = 6.dp, vertical = 2.dp), fontSize = 11.sp, color = brandGreenDark, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Both this button and the today badge depend on isToday in opposite ways, so the row
            // always shows exactly one of them.
            if (!isToday) {
                TextButton(onClick = onToday) { Text("回到今天", color = brandGreenDark, fontWeight = FontWeight.Bold) }
            }
            IconButton(onClick = onNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "后一天") }
        }
    }
}

/** 所选日期的睡眠记录；没有记录时给出“记录睡眠”入口。 */
@Composable
internal fun CurrentSleepDetailCard(
    dateStr: String,
    isToday: Boolean,
    record: SleepRecord?,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), colors = sleepCardColors) {
        Column(modifier = Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A record stored under today's date is titled as last night's sleep. For any other
            // date, the title names that date instead.
            Text(if (isToday) "昨夜睡眠" else "$dateStr 的睡眠", fontWeight = FontWeight.Black, fontSize = 17.sp)
            if (record == null) {
                Text("这一天还没有睡眠记录", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // When there is no record, the same onEdit callback acts as the create action, so
                // creating and editing share one entry point.
                Button(
                    onClick = onEdit,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                ) { Text("记录睡眠") }
            } else {
                val state = SleepMentalState.fromScore(record.mentalState)
                Text("${record.bedtime} → ${record.wakeTime}", fontSize = 22.sp, fontWeight = FontWeight.Black, color = brandGreenDark)
                Text("时长 ${formatSleepDuration(record.durationMinutes)}", fontWeight = FontWeight.Bold)
                Text("${state.emoji} ${state.label} · ${state.desc}", style = MaterialTheme.typography.bodySmall)
                if (record.note.isNotBlank()) {
                    Text("备注：${record.note}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Button(
                        onClick = onEdit,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                    ) { Text("编辑记录") }
                    OutlinedButton(onClick = onDelete, shape = RoundedCornerShape(12.dp)) {
                        Text("删除记录", color = Color(0xFFFF4D4F))
                    }
                }
            }
        }
    }
}

/** 统计区：周期切换、周期内的平均值，以及可点击跳转日期的逐日记录。 */
@Composable
internal fun SleepStatisticsSection(
    records: List<SleepRecord>,
    period: SleepStatsPeriod,
    onPeriodChange: (SleepStatsPeriod) -> Unit,
    onSelectDate: (String) -> Unit
) {
    // The filtered list is cached until records or period change. Today's date is read at the
    // moment the cache is built.
    val inPeriod = remember(records, period) { sleepRecordsInPeriod(records, period, Calendar.getInstance()) }
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), colors = sleepCardColors) {
        Column(modifier = Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("睡眠统计", fontWeight = FontWeight.Black, fontSize = 17.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (p in SleepStatsPeriod.entries) {
                    Surface(
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick { onPeriodChange(p) },
                        shape = RoundedCornerShape(8.dp),
                        color = if (p == period) brandGreen else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    ) { SleepStatisticsLabel(p, p == period)() }
                }
            }
            // This branch also guards the averages below, which divide by inPeriod.size.
            if (inPeriod.isEmpty()) {
                Text("该时段暂无睡眠记录", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            } else {
                // Scores are averaged as a Double. For example, 3, 4 and 4 give 3.67, which prints
                // as 3.7, while rounding it to 4 picks the emoji.
                val avgScore = inPeriod.map { it.mentalState }.average()
                // The average duration uses integer division. For example, 400 and 431 minutes
                // give 415, which shows as 6 小时 55 分钟.
                Text("记录 ${inPeriod.size} 天 · 平均时长 ${formatSleepDuration(inPeriod.sumOf { it.durationMinutes } / inPeriod.size)}", fontWeight = FontWeight.Bold, color = brandGreenDark)
                // Bedtimes pass true, so early-morning bedtimes count as later than late-evening
                // ones. Wake times pass false and are averaged as plain clock minutes.
                Text(
                    "平均入睡 ${averageClockTime(inPeriod.map { it.bedtime }, true)} · 平均起床 ${averageClockTime(inPeriod.map { it.wakeTime }, false)}",
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    "平均精神 ${SleepMentalState.fromScore(Math.round(avgScore).toInt()).emoji} ${String.format(Locale.US, "%.1f", avgScore)}",
                    style = MaterialTheme.typography.bodySmall
                )
                // Rows keep inPeriod's newest-first order. Tapping a row passes that record's date
                // string to onSelectDate.
                for (r in inPeriod) {
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable { onSelectDate(r.date) }.padding(vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(r.date, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                        Text("${r.bedtime}→${r.wakeTime} ${formatSleepDuration(r.durationMinutes)} ${SleepMentalState.fromScore(r.mentalState).emoji}", fontSize = 13.sp)
                    }
                }
            }
        }
    }
}

/** 周期内的记录（含今天往前 days 天），新到旧；ALL 返回全部。 */
internal fun sleepRecordsInPeriod(records: List<SleepRecord>, period: SleepStatsPeriod, today: Calendar): List<SleepRecord> {
    // ALL skips the date filter and only sorts, so records dated after today are kept as well.
    if (period == SleepStatsPeriod.ALL) return records.sortedByDescending { it.date }
    // Locale.US keeps the digits ASCII, so the output compares correctly with dates written in the
    // same yyyy-MM-dd form.
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val end = sdf.format(today.time)
    // today is cloned because Calendar.add changes the object in place; without the clone, the
    // caller's Calendar would move back too. The start lies days − 1 before today, so a period
    // whose days is 7 covers today and the six days before it.
    val start = sdf.format((today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -(period.days - 1)) }.time)
    // Zero-padded yyyy-MM-dd strings sort in calendar order, so checking a string range works as
    // checking a date range. Both ends of the range are inclusive.
    return records.filter { it.date in start..end }.sortedByDescending { it.date }
}

/** 平均钟点；入睡时间把中午前的钟点算作次日，所以 23:00 与 01:00 的平均是 00:00。 */
private fun averageClockTime(times: List<String>, acrossMidnight: Boolean): String {
    // Each "HH:mm" becomes minutes after midnight, and a missing or unparsable part counts as 0.
    // With acrossMidnight, any time before 12:00 gets 1440 added, so 22:30 and 00:30 become 1350
    // and 1470.
    val minutes = times.map { t ->
        val m = (t.substringBefore(":").toIntOrNull() ?: 0) * 60 + (t.substringAfter(":").toIntOrNull() ?: 0)
        if (acrossMidnight && m < 12 * 60) m + 1440 else m
    }
    // Integer division followed by % 1440 wraps the result back to a clock time: (1350 + 1470) / 2
    // = 1410, which prints as 23:30. Without the shift, wake times of 06:00 and 08:00 average to
    // 420, which prints as 07:00.
    val avg = (minutes.sum() / minutes.size) % 1440
    return String.format(Locale.US, "%02d:%02d", avg / 60, avg % 60)
}
