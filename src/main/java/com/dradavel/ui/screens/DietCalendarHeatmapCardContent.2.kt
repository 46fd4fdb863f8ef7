package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenLight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
private fun ColumnScope.DietCalendarHeatmapCardContent(
    daysInMonth: List<String>, todayDateStr: String, dailyMap: Map<String, DailyNutritionStat>,
    selectedDate: String, isTodayMonth: Boolean,
    monthTitle: String, monthRecordDays: Int,
    monthGoalDays: Int, monthOverDays: Int, monthAvgCal: Int,
    targetCalories: Double, dateFormat: SimpleDateFormat,
    onSetSelectedDate: (String) -> Unit,
    onNavigateToDay: (String) -> Unit,
    currentCalendar: Calendar,
    onCurrentCalendarChange: (Calendar) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(18.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("📅", fontSize = 18.sp)
                Spacer(Modifier.width(6.dp))
                Text(monthTitle, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.width(6.dp))
                Surface(shape = RoundedCornerShape(6.dp), color = brandGreenLight) {
                    DietCalendarRecordDays(monthRecordDays = monthRecordDays)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The jump-to-today button is only shown while another month is on screen.
                if (!isTodayMonth) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = brandGreenLight,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick {
                            // This resets the visible month and selects today's date together. It
                            // uses dateFormat, so selectedDate stays comparable with the cell
                            // strings.
                            val today = Calendar.getInstance()
                            onCurrentCalendarChange(today)
                            onSetSelectedDate(dateFormat.format(Date()))
                        }
                    ) {
                        DietCalendarToday()
                    }
                    Spacer(Modifier.width(6.dp))
                }
                // The calendar is cloned before shifting the month, so the caller's instance is
                // never changed. The new object is handed back through the callback.
                IconButton(
                    onClick = {
                        val newCal = (currentCalendar.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
                        onCurrentCalendarChange(newCal)
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    DietCalendarPrev()
                }
                IconButton(
                    onClick = {
                        val newCal = (currentCalendar.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
                        onCurrentCalendarChange(newCal)
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    DietCalendarNext()
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = brandGreenLight.copy(alpha = 0.6f),
                modifier = Modifier.weight(1f)
            ) { DietCalendarGoalDays(monthGoalDays = monthGoalDays) }
            // The tile is only tinted red when at least one day went over target.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = if (monthOverDays > 0) Color(0xFFFEE2E2) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                modifier = Modifier.weight(1f)
            ) { DietCalendarOverDays(monthOverDays = monthOverDays) }
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFFDBEAFE).copy(alpha = 0.7f),
                modifier = Modifier.weight(1f)
            ) { DietCalendarAvgCalories(monthAvgCal = monthAvgCal) }
        }
        Spacer(Modifier.height(14.dp))
        // The last two columns (index 5 and 6) are drawn dimmer than the rest.
        val weekdays = listOf("一", "二", "三", "四", "五", "六", "日")
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            weekdays.forEachIndexed { index, day ->
                Text(
                    text = day,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (index >= 5) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                    else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The list is cut into rows of seven with no offset of its own, so its entries must
        // already line up with the header columns. The last row may be shorter than seven.
        val weeksInMonth = daysInMonth.chunked(7)
        // Falls back to the current date when no "today" string was supplied
        val today = remember(todayDateStr) {
            if (todayDateStr.isBlank()) SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) else todayDateStr
        }

        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            weeksInMonth.forEach { weekChunk ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    for (i in 0 until 7) {
                        val dateStr = weekChunk.getOrNull(i)
                        // Slots past the end of a short row become weighted spacers, so the cells
                        // still sit under the right weekday.
                        if (dateStr == null) {
                            Spacer(modifier = Modifier.weight(1f))
                        } else {
                            // The day number is the text after the last dash, so "…-07" gives 7.
                            // Text that is not a number shows as 0 instead of throwing.
                            val dayNum = dateStr.split("-").last().toIntOrNull() ?: 0
                            val dayData = dailyMap[dateStr]
                            // A day whose stat has zero calories is drawn the same as a day with
                            // no entry.
                            val hasData = dayData != null && dayData.calories > 0.0
                            // A target of zero or less turns over-marking off. The non-null
                            // assertion relies on hasData having already checked dayData.
                            val isOverCal = hasData && targetCalories > 0.0 && dayData!!.calories > targetCalories
                            val isSelected = dateStr == selectedDate
                            // This is a plain string comparison, so the fallback format and the
                            // caller's strings must match exactly.
                            val isToday = dateStr == today

                            // The background checks are ordered: selected wins over over-target,
                            // which wins over logged, which wins over today. A today cell that is
                            // not selected still gets the green border.
                            Surface(
                                shape = RoundedCornerShape(10.dp),
                                color = when {
                                    isSelected -> brandGreen
                                    isOverCal -> Color(0xFFFFF1F2)
                                    hasData -> brandGreenLight.copy(alpha = 0.7f)
                                    isToday -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f)
                                    else -> Color.Transparent
                                },
                                border = if (isToday && !isSelected) BorderStroke(1.2.dp, brandGreen) else null,
                                modifier = Modifier.weight(1f).height(50.dp).clip(RoundedCornerShape(10.dp)).bounceClick {
                                    onSetSelectedDate(dateStr)
                                }
                            ) {
                                DietCalendarDayCell(
                                    dayNum = dayNum, isSelected = isSelected, isToday = isToday,
                                    hasData = hasData, isOverCal = isOverCal, dayData = dayData
                                )
                            }
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(14.dp))
        // This is null when the selected date has no entry in dailyMap.
        val selectedStat = dailyMap[selectedDate]
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)), modifier = Modifier.fillMaxWidth()) {
            DietCalendarSummary(selectedDate = selectedDate, selectedStat = selectedStat, targetCalories = targetCalories, onNavigateToDay = onNavigateToDay, onSetSelectedDate = onSetSelectedDate)
        }
    }
}
