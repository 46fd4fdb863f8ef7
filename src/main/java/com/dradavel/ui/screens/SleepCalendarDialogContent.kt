/*
 * Draws a month calendar with a summary panel, all from the class's Content composable. The month
 * on show lives in the shared calendarMonth state; the arrow buttons replace it with shifted
 * copies, and the grid is rebuilt from it. Each day is formatted with sdf into a string key, and
 * that key is used both to look up recordsMap and to compare against currentSelectedDate. Tapping
 * a day passes its key to onSelectDate, the panel below shows the selected day's record or an
 * empty state, and the bottom button calls onDismiss.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Internal content composable for [SleepCalendarDialog]. Renders month switcher,
 * weekday header, calendar grid, and a sleep-record summary panel.
 */
internal class SleepCalendarDialogContent(
    private val recordsMap: Map<String, SleepRecord>,
    private val currentSelectedDate: String,
    private val onDismiss: () -> Unit,
    private val monthTitleSdf: SimpleDateFormat,
    private val calendarMonth: MutableState<Calendar>,
    private val sdf: SimpleDateFormat,
    private val onSelectDate: (String) -> Unit,
) {
    /**
     * Reads calendarMonth and the constructor values on every recomposition. The highlighted day
     * and the summary only change when the caller supplies a new currentSelectedDate; a tap alone
     * does not change them.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clones before shifting, so the Calendar currently held by the state is never
                // mutated. The state gets a distinct object, which also changes the remember key
                // used for the grid below. Calendar.add rolls the year over, so stepping back from
                // January lands on December of the previous year.
                IconButton(onClick = {
                    val prev = calendarMonth.value.clone() as Calendar
                    prev.add(Calendar.MONTH, -1)
                    calendarMonth.value = prev
                }) {
                    Icon(Icons.Default.KeyboardArrowLeft, contentDescription = "上个月")
                }
                // The title is formatted from the same state value that the grid uses, so it
                // always names the month being drawn.
                Text(
                    text = monthTitleSdf.format(calendarMonth.value.time),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black,
                )
                IconButton(onClick = {
                    val next = calendarMonth.value.clone() as Calendar
                    next.add(Calendar.MONTH, 1)
                    calendarMonth.value = next
                }) {
                    Icon(Icons.Default.KeyboardArrowRight, contentDescription = "下个月")
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // There are seven equal-weight labels in Monday-first order; the offset computed
                // for the grid relies on this order.
                listOf("一", "二", "三", "四", "五", "六", "日").forEach { label ->
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            val calendar = calendarMonth.value
            // The weeks list is rebuilt only when a different Calendar instance is stored, which
            // is why both arrow handlers assign a clone. The list depends on sdf too, but sdf is
            // not a key.
            val weeks = remember(calendar) {
                // Works on a copy because setting DAY_OF_MONTH on the state's own Calendar would
                // change the month being shown.
                val cal = calendar.clone() as Calendar
                cal.set(Calendar.DAY_OF_MONTH, 1)
                val firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
                // Counts the blank cells before day 1 in a Monday-first week. Calendar.MONDAY is
                // 2, so a month starting on Wednesday (4) gets 4 - 2 = 2 blanks. Sunday (1) would
                // give -1, so it is mapped to 6 instead.
                val offset = if (firstDayOfWeek == Calendar.SUNDAY) 6 else firstDayOfWeek - Calendar.MONDAY
                val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                val days = mutableListOf<String?>()
                repeat(offset) { days.add(null) }
                for (day in 1..daysInMonth) {
                    cal.set(Calendar.DAY_OF_MONTH, day)
                    // Each key comes from the same sdf pattern that the map lookups and the
                    // selection comparison depend on, so a key only matches a record if it was
                    // produced by the same format.
                    days.add(sdf.format(cal.time))
                }
                // The last week can be shorter than seven. For example, a 31-day month with offset
                // 6 has 37 entries, giving five full rows and a sixth row with a single entry.
                days.chunked(7)
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                for (week in weeks) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Always lays out seven cells. getOrNull turns missing trailing positions
                        // in a short last week into null, so they render as empty boxes like the
                        // leading blanks.
                        for (index in 0 until 7) {
                            val dateKey = week.getOrNull(index)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(46.dp)
                                    .padding(2.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (dateKey != null) {
                                    val selected = dateKey == currentSelectedDate
                                    val record = recordsMap[dateKey]
                                    // Takes the last two characters of the key as the day number,
                                    // assuming the key ends in a two-digit day. A key ending "05"
                                    // becomes 5 and then "5". A non-numeric ending shows as empty
                                    // text.
                                    val dayNum = dateKey.substring(dateKey.length - 2).toIntOrNull()?.toString() ?: ""
                                    // Selection takes precedence: a selected day with a record
                                    // still gets the dark fill, not the light one.
                                    val bg = when {
                                        selected -> brandGreenDark
                                        record != null -> brandGreenLight
                                        else -> Color.Transparent
                                    }
                                    // The outline marks only days that have a record and are not
                                    // selected, so the dark selected fill is drawn without a
                                    // border.
                                    val cellBorder = if (record != null && !selected) {
                                        BorderStroke(1.dp, brandGreen.copy(alpha = 0.4f))
                                    } else {
                                        null
                                    }
                                    // Clipping before clickable keeps the press ripple inside the
                                    // rounded corners. Blank cells skip this branch, so they
                                    // cannot be tapped.
                                    Surface(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clip(RoundedCornerShape(8.dp))
                                            .clickable { onSelectDate(dateKey) },
                                        shape = RoundedCornerShape(8.dp),
                                        color = bg,
                                        border = cellBorder,
                                    ) {
                                        DayCellContent(
                                            selected = selected,
                                            record = record,
                                            dayNumText = dayNum,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The selected date may fall outside the month on show; its summary is still shown
            // because the lookup uses the key, not the grid.
            val selectedRecord = recordsMap[currentSelectedDate]
            if (selectedRecord != null) {
                // The stored mentalState value is converted through SleepMentalState.fromScore
                // before it reaches the summary.
                val mentalState = SleepMentalState.fromScore(selectedRecord.mentalState)
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = brandGreenLight.copy(alpha = 0.7f),
                    border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.4f)),
                ) {
                    SleepRecordSummary(selectedRecord, currentSelectedDate, mentalState)
                }
            } else {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)),
                ) {
                    NoSleepRecordSummary(currentSelectedDate)
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The button only calls onDismiss. Any month navigation stays in calendarMonth, which
            // belongs to the caller.
            Button(
                onClick = { onDismiss() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
            ) {
                Text("关闭弹窗", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
