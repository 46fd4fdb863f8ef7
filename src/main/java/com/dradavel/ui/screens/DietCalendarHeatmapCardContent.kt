/*
 * Draws a month calendar of daily calorie totals built from meal records, with monthly counts and
 * a summary of one selected day. DietCalendarHeatmapHost owns the state: the Calendar for the
 * shown month and the selected date string. From those it derives the per-date sums, the
 * Monday-aligned list of date strings and the month figures, then passes values down together with
 * callbacks that write back to that state. DietCalendarHeatmapCardContent lays out the header, the
 * tiles, the day grid and the summary. The summary goes through DietCalendarSummary into an
 * instance of DietCalendarSelectedDaySummary that is created and invoked in one step.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.data.DietMealRecord
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Renders one row for the selected day: the date, a status badge, the calories and macros, and a
 * button that opens that date. It is built and invoked straight away by DietCalendarSummary, so
 * its fields only hold the values of one composition.
 */
class DietCalendarSelectedDaySummary(
    val onNavigateToDayEdit: (String) -> Unit,
    val selectedDateStr: MutableState<String>,
    val selectedStat: DailyNutritionStat?,
    val targetCalories: Double
) {
        /**
         * The badge and the macro line appear only when the stat exists and has positive calories.
         * A day with an entry of 0 kcal shows the same empty-data text as a day with no entry.
         */
        @Composable
        operator fun invoke() {
            androidx.compose.foundation.layout.Row(
              modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(14.dp),
              horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
              verticalAlignment = Alignment.CenterVertically
            ) {
              androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier.weight(1f),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = Alignment.Start
              ) {
                androidx.compose.foundation.layout.Row(
                  horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                  verticalAlignment = Alignment.CenterVertically
                ) {
                  androidx.compose.material3.Text(
                    text = selectedDateStr.value,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                  )
                  // Example: with a target of 2000, 2150 kcal gives the red "超标预警" badge and 1800
                  // kcal gives the green "热量达成" badge. With a target of 0 or less, every day that
                  // has data gets the green badge.
                  if (selectedStat != null && selectedStat.calories > 0) {
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(6.dp))
                    // Over target only when a positive target is set
                    val isOver = targetCalories > 0 && selectedStat.calories > targetCalories
                    androidx.compose.material3.Surface(
                      shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                      color = if (isOver) androidx.compose.ui.graphics.Color(0xFFEF4444) else brandGreen
                    ) {
                      androidx.compose.material3.Text(
                        text = if (isOver) "超标预警" else "热量达成",
                        color = androidx.compose.ui.graphics.Color.White,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        modifier = androidx.compose.ui.Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                      )
                    }
                  }
                }
                androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(2.dp))
                // Calories are cut to a whole number, so 1234.9 shows as 1234. The macros are
                // formatted with one decimal place.
                androidx.compose.material3.Text(
                  text = if (selectedStat != null && selectedStat.calories > 0) {
                    "${selectedStat.calories.toInt()} kcal · 蛋 ${String.format("%.1f", selectedStat.protein)}g · 碳 ${String.format("%.1f", selectedStat.carbs)}g · 脂 ${String.format("%.1f", selectedStat.fat)}g"
                  } else {
                    "该日暂无录入饮食数据"
                  },
                  color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                  style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                )
              }
              androidx.compose.material3.Surface(
                modifier = androidx.compose.ui.Modifier
                  .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                  .bounceClick {
                    // Reads the state at click time, so the date shown in the row is the date that
                    // is passed on.
                    onNavigateToDayEdit(selectedDateStr.value)
                  },
                shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                color = brandGreen
              ) {
                androidx.compose.material3.Text(
                  text = "查看/补录",
                  color = androidx.compose.ui.graphics.Color.White,
                  fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                  style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                  modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                )
              }
            }
        }
}

/**
 * Stateless layout of the card. Every value arrives precomputed from the host, and every change
 * goes back up through onSetSelectedDate or onCurrentCalendarChange.
 */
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
                // The "今天" chip shows only while another month is on screen. A tap jumps the
                // calendar to now and selects today's date, formatted with the host's dateFormat
                // so it matches the grid keys.
                if (!isTodayMonth) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = brandGreenLight,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick {
                            val today = Calendar.getInstance()
                            onCurrentCalendarChange(today)
                            onSetSelectedDate(dateFormat.format(Date()))
                        }
                    ) {
                        DietCalendarToday()
                    }
                    Spacer(Modifier.width(6.dp))
                }
                // Works on a clone, so the Calendar held in state is never changed in place.
                // Changing that shared instance and passing it back would hand the state the same
                // object, so the month would not redraw. Only the month of the result matters,
                // because the host resets the day to 1 before building the grid.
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
            // The tile turns light red as soon as one day of the month is over target.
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
        // The header runs Monday to Sunday, matching the host's leading-day offset. Indexes 5 and
        // 6 (Saturday and Sunday) are drawn dimmer.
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
        // The list starts with the leading days of the previous month, so each chunk is one
        // calendar week. Only the last chunk can be shorter than 7.
        val weeksInMonth = daysInMonth.chunked(7)
        // Falls back to the current date when no "today" string was supplied
        val today = remember(todayDateStr) {
            if (todayDateStr.isBlank()) SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) else todayDateStr
        }

        // In a short last week, getOrNull returns null past its end, and a weighted Spacer fills
        // that slot so the columns stay aligned.
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            weeksInMonth.forEach { weekChunk ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    for (i in 0 until 7) {
                        val dateStr = weekChunk.getOrNull(i)
                        if (dateStr == null) {
                            Spacer(modifier = Modifier.weight(1f))
                        } else {
                            // Takes the text after the last dash, so a day part of "05" becomes 5.
                            // A part that does not parse shows as 0.
                            val dayNum = dateStr.split("-").last().toIntOrNull() ?: 0
                            // Leading days from the previous month are looked up like any other
                            // date, so they also show their data and can be selected.
                            val dayData = dailyMap[dateStr]
                            val hasData = dayData != null && dayData.calories > 0.0
                            // The !! cannot fail here, because hasData is only true when dayData
                            // is non-null.
                            val isOverCal = hasData && targetCalories > 0.0 && dayData!!.calories > targetCalories
                            val isSelected = dateStr == selectedDate
                            val isToday = dateStr == today

                            // The background follows a fixed order: selected, then over target,
                            // then has data, then today. A selected day that is also over target
                            // is therefore plain brand green. The today border is dropped while
                            // that day is selected, because the fill already marks it.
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
        // The selected date may lie outside the shown month, and its stat is still looked up and
        // shown.
        val selectedStat = dailyMap[selectedDate]
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)), modifier = Modifier.fillMaxWidth()) {
            DietCalendarSummary(selectedDate = selectedDate, selectedStat = selectedStat, targetCalories = targetCalories, onNavigateToDay = onNavigateToDay, onSetSelectedDate = onSetSelectedDate)
        }
    }
}

/**
 * Month heatmap card of daily calories: owns the shown month and the selected day. A tap on a day
 * selects it; "查看/补录" hands the selected date to onNavigateToDay.
 */
@Composable
internal fun DietCalendarHeatmapHost(
    allMealRecords: List<DietMealRecord>,
    targetCalories: Double,
    todayDateStr: String,
    initialDate: String,
    onNavigateToDay: (String) -> Unit
) {
    // Locale.US keeps the digits of the "yyyy-MM-dd" keys the same whatever the device language.
    // The month prefix, the date comparisons and the lookups in dailyMap all depend on that exact
    // format.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    // Set once from initialDate; if parsing throws, the current time is used. Neither this state
    // nor selectedDate is keyed, so a later change to initialDate does not move the calendar or
    // the selection.
    var currentCalendar by remember {
        mutableStateOf(Calendar.getInstance().apply { time = runCatching { dateFormat.parse(initialDate) }.getOrNull() ?: Date() })
    }
    var selectedDate by remember { mutableStateOf(initialDate) }
    // Per-date sums of the stored meal totals.
    val dailyMap = remember(allMealRecords) {
        allMealRecords.groupBy { it.date }.mapValues { (_, meals) ->
            DailyNutritionStat(meals.sumOf { it.totalCalories }, meals.sumOf { it.totalProtein }, meals.sumOf { it.totalCarbs }, meals.sumOf { it.totalFat })
        }
    }
    // Always day 1 of the shown month, whatever day currentCalendar points at. Every value below
    // is derived from this.
    val first = (currentCalendar.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    // Monday-aligned: the first row starts with the last days of the previous month.
    val leading = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7
    // Produces leading plus month-length date strings. Example: 2 leading days and 31 days make 33
    // entries, which form 5 rows with 5 in the last.
    val daysInMonth = (-leading until first.getActualMaximum(Calendar.DAY_OF_MONTH)).map { offset ->
        dateFormat.format((first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, offset) }.time)
    }
    // The first 7 characters of the formatted date are the year-month prefix. This prefix both
    // keeps out the previous month's leading days and tells whether today falls in the shown
    // month.
    val monthKey = dateFormat.format(first.time).take(7)
    // Only days with positive calories count as recorded.
    val monthStats = dailyMap.filter { it.key.startsWith(monthKey) && it.value.calories > 0 }.values
    // With no positive target, no day counts as over, so every recorded day counts toward the goal
    // days below.
    val monthOverDays = monthStats.count { targetCalories > 0 && it.calories > targetCalories }
    // The Column supplies the ColumnScope that the card content is declared on.
    Column {
        DietCalendarHeatmapCardContent(
            daysInMonth = daysInMonth,
            todayDateStr = todayDateStr,
            dailyMap = dailyMap,
            selectedDate = selectedDate,
            isTodayMonth = todayDateStr.startsWith(monthKey),
            monthTitle = "${first.get(Calendar.YEAR)}年${first.get(Calendar.MONTH) + 1}月",
            monthRecordDays = monthStats.size,
            monthGoalDays = monthStats.size - monthOverDays,
            monthOverDays = monthOverDays,
            monthAvgCal = if (monthStats.isEmpty()) 0 else (monthStats.sumOf { it.calories } / monthStats.size).toInt(),
            targetCalories = targetCalories,
            dateFormat = dateFormat,
            onSetSelectedDate = { selectedDate = it },
            onNavigateToDay = onNavigateToDay,
            currentCalendar = currentCalendar,
            onCurrentCalendarChange = { currentCalendar = it }
        )
    }
}

/**
 * Shown in the header chip; it counts the month's days with positive calories.
 */
@Composable
private fun DietCalendarRecordDays(monthRecordDays: Int) {
    Text(
        "记录 $monthRecordDays 天",
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = brandGreenDark,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}

/**
 * Label of the chip that jumps back to the current month.
 */
@Composable
private fun DietCalendarToday() {
    Text(
        "今天",
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = brandGreenDark,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}

/**
 * Left arrow for the previous month; its click handling is in the IconButton that wraps it.
 */
@Composable
private fun DietCalendarPrev() {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "上个月", tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Right arrow for the next month; its click handling is in the IconButton that wraps it.
 */
@Composable
private fun DietCalendarNext() {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "下个月", tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

// One summary tile: the value on top, its label below.
@Composable
private fun DietCalendarTile(value: String, label: String, color: Color) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium, color = color)
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Recorded days that are not over target.
 */
@Composable
private fun DietCalendarGoalDays(monthGoalDays: Int) = DietCalendarTile("$monthGoalDays", "达标天数", brandGreenDark)

/**
 * The number turns red once at least one day is over target.
 */
@Composable
private fun DietCalendarOverDays(monthOverDays: Int) =
    DietCalendarTile("$monthOverDays", "超标天数", if (monthOverDays > 0) Color(0xFFDC2626) else MaterialTheme.colorScheme.onSurface)

/**
 * Shows the average calories of the month's recorded days, in kcal.
 */
@Composable
private fun DietCalendarAvgCalories(monthAvgCal: Int) = DietCalendarTile("$monthAvgCal", "日均热量 kcal", Color(0xFF1D4ED8))

/**
 * Draws the inside of one grid cell, while the Surface around it supplies the fill and the border.
 */
@Composable
private fun DietCalendarDayCell(
    dayNum: Int,
    isSelected: Boolean,
    isToday: Boolean,
    hasData: Boolean,
    isOverCal: Boolean,
    dayData: DailyNutritionStat?
) {
    // Same order as the cell fill, so a selected over-target day gets white text on the green
    // fill.
    val numColor = when {
        isSelected -> Color.White
        isOverCal -> Color(0xFFDC2626)
        isToday -> brandGreenDark
        else -> MaterialTheme.colorScheme.onSurface
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("$dayNum", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium, color = numColor)
        // The calorie figure shows only for days with positive calories, cut to a whole number.
        if (hasData && dayData != null) {
            Text(
                "${dayData.calories.toInt()}",
                fontSize = 9.sp,
                color = if (isSelected) Color.White.copy(alpha = 0.9f) else numColor.copy(alpha = 0.75f)
            )
        }
    }
}

@Composable
private fun DietCalendarSummary(
    selectedDate: String,
    selectedStat: DailyNutritionStat?,
    targetCalories: Double,
    onNavigateToDay: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onSetSelectedDate: (String) -> Unit
) {
    // The MutableState is remembered per selectedDate, so each new selection starts a fresh state
    // with the new date. The summary object is then built and invoked in the same composition.
    DietCalendarSelectedDaySummary(onNavigateToDay, remember(selectedDate) { mutableStateOf(selectedDate) }, selectedStat, targetCalories)()
}
