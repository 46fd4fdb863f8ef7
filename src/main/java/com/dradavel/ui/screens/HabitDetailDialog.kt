package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dradavel.data.Habit
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 习惯详情全屏弹窗：月历与近30天统计都由 checkInDates（该习惯每条打卡记录的日期）算出。
 */
@Composable
internal fun HabitDetailDialog(
    habit: Habit,
    checkInDates: List<String>,
    todayDateStr: String,
    onToggleCheckIn: (String) -> Unit,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    val showMenu = remember(habit.id) { mutableStateOf(false) }
    val calendarMonth = remember { mutableStateOf(Calendar.getInstance()) }
    val checkedDates = remember(checkInDates) { checkInDates.toSet() }
    val stats = remember(checkInDates, todayDateStr) { habitStats30(checkInDates, todayDateStr) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            HabitDetailDialogContent(
                checkedDates, todayDateStr, onToggleCheckIn, onDismiss, showMenu, onEdit, onDelete, habit,
                calendarMonth, stats[0], stats[1], stats[2], stats[3]
            )
        }
    }
}

/**
 * 近30天（含今天）签到天数、签到次数、签到率（整数百分比）与当前连续天数。
 * 次数按记录条数计，天数按不同日期计。今天还没签到时，连续天数从昨天往前数，当天不算断签。
 */
internal fun habitStats30(checkInDates: List<String>, todayDateStr: String): IntArray {
    val checkedDates = checkInDates.toSet()
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val cal = Calendar.getInstance().apply { sdf.parse(todayDateStr)?.let { time = it } }
    val window = (0 until 30).map { i -> sdf.format((cal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -i) }.time) }
    val days30 = window.count { it in checkedDates }
    val count30 = checkInDates.count { it in window }
    var streak = 0
    val day = (cal.clone() as Calendar).apply { if (todayDateStr !in checkedDates) add(Calendar.DAY_OF_YEAR, -1) }
    while (sdf.format(day.time) in checkedDates) {
        streak++
        day.add(Calendar.DAY_OF_YEAR, -1)
    }
    return intArrayOf(days30, count30, days30 * 100 / 30, streak)
}

internal fun habitColor(colorHex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(colorHex)) }.getOrDefault(brandGreen)

/** 当前习惯卡片：图标、名称、寄语与今日打卡按钮。 */
@Composable
internal fun ColumnScope.habitSummary(
    habit: Habit,
    checkedDates: Set<String>,
    todayDateStr: String,
    onToggleCheckIn: (String) -> Unit
) {
    val done = todayDateStr in checkedDates
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(modifier = Modifier.size(46.dp), shape = CircleShape, color = habitColor(habit.colorHex).copy(alpha = 0.18f)) {
            Box(contentAlignment = Alignment.Center) { Text(habit.icon, fontSize = 22.sp) }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(habit.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            if (habit.quote.isNotBlank()) {
                Text(habit.quote, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
        }
        if (done) {
            Button(
                onClick = { onToggleCheckIn(todayDateStr) },
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) { Text("✓ 已打卡") }
        } else {
            OutlinedButton(onClick = { onToggleCheckIn(todayDateStr) }, shape = RoundedCornerShape(14.dp)) {
                Text("打卡", color = brandGreenDark, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** 月度签到日历，周一开头；点击今天及以前的日期可补签或取消，未来日期不可点。 */
@Composable
internal fun HabitMonthCalendarCard(
    month: Calendar,
    checkedDates: Set<String>,
    todayDateStr: String,
    onPrevMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onDayClick: (String) -> Unit
) {
    val sdf = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    val weeks = remember(month) {
        val cal = month.clone() as Calendar
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val first = cal.get(Calendar.DAY_OF_WEEK)
        val offset = if (first == Calendar.SUNDAY) 6 else first - Calendar.MONDAY
        val days = MutableList<String?>(offset) { null }
        for (d in 1..cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            cal.set(Calendar.DAY_OF_MONTH, d)
            days.add(sdf.format(cal.time))
        }
        days.chunked(7)
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onPrevMonth) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "上个月") }
                Text(
                    "${month.get(Calendar.YEAR)}年${month.get(Calendar.MONTH) + 1}月",
                    fontWeight = FontWeight.Black,
                    fontSize = 16.sp
                )
                IconButton(onClick = onNextMonth) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "下个月") }
            }
            Row(Modifier.fillMaxWidth()) {
                for (label in listOf("一", "二", "三", "四", "五", "六", "日")) {
                    Text(label, Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            for (week in weeks) {
                Row(Modifier.fillMaxWidth()) {
                    for (index in 0 until 7) {
                        val date = week.getOrNull(index)
                        Box(Modifier.weight(1f).height(40.dp).padding(2.dp), contentAlignment = Alignment.Center) {
                            if (date != null) {
                                val checked = date in checkedDates
                                val future = date > todayDateStr
                                Surface(
                                    modifier = Modifier.fillMaxSize().clip(CircleShape).clickable(enabled = !future) { onDayClick(date) },
                                    shape = CircleShape,
                                    color = if (checked) brandGreen else Color.Transparent,
                                    border = if (date == todayDateStr) BorderStroke(1.5.dp, brandGreenDark) else null
                                ) {
                                    Box(contentAlignment = Alignment.Center) {
                                        Text(
                                            date.takeLast(2).toInt().toString(),
                                            fontSize = 13.sp,
                                            fontWeight = if (checked) FontWeight.Bold else FontWeight.Normal,
                                            color = when {
                                                checked -> Color.White
                                                future -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                                                else -> MaterialTheme.colorScheme.onSurface
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Text("点击日期可补签或取消", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** 统计小卡片：标题、强调色数值与说明。 */
@Composable
internal fun StatCard(title: String, value: String, subtitle: String, accent: Color, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, fontSize = 22.sp, fontWeight = FontWeight.Black, color = accent)
            Text(subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
