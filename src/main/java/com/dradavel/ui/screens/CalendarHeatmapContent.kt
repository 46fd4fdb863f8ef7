/*
 * Renders a calendar heatmap as a column of week rows, each split into seven equal-width slots
 * filled from pre-built date strings. For each date it finds the matching workout session and asks
 * HolidayHelper for the day type. From these it derives selected, done, rest and past flags, which
 * pick the cell background, a corner badge, the day-number style and one bottom marker. Taps go
 * back through onSelectDate; the selection lives with the caller and returns as selectedDateStr,
 * so nothing is stored here.
 */
package com.dradavel.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.data.WorkoutSession
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.HolidayHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Content of the calendar heatmap's AnimatedContent: one row per week, seven day cells each
@Composable
internal fun AnimatedContentScope.CalendarHeatmapContent(
    rows: List<List<String>>,
    selectedDateStr: String,
    sessions: List<WorkoutSession>,
    onSelectDate: (String) -> Unit,
    todayDateStr: String
) {
    // A fixed 4dp gap separates the week rows; the cells themselves add no vertical margin.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        rows.forEach { week ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Every row always emits seven slots. A week list shorter than seven, say three
                // dates, gets four trailing spacers so the columns stay aligned, and entries past
                // index 6 are never drawn.
                for (i in 0 until 7) {
                    val dateStr = week.getOrNull(i)
                    if (dateStr != null) {
                        // This assumes the string ends in two day digits, so an ending of "07"
                        // gives 7; any other ending makes toInt throw.
                        val dayNum = dateStr.takeLast(2).toInt()
                        val isSel = dateStr == selectedDateStr
                        // This is a linear search for each cell, and if two sessions share a date
                        // the first one in the list wins.
                        val session = sessions.find { it.date == dateStr }
                        val isDone = session?.status == "COMPLETED"
                        // A day counts as rest if either the flag or the status literal says so.
                        // With no session, both isDone and isRest are false.
                        val isRest = session?.isRestDay == true || session?.status == "REST"
                        // The lookup is keyed on dateStr, so it reruns only when this slot's date
                        // changes, not on every selection or session update.
                        val dayType = remember(dateStr) { HolidayHelper.getDayType(dateStr) }

                        // Day cell
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(0.92f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(
                                    when {
                                        // Only selection tints the background; completion shows up
                                        // through the bottom dot and the font weight instead.
                                        isSel -> brandGreenLight
                                        else -> Color.Transparent
                                    }
                                )
                                .bounceClick { onSelectDate(dateStr) }
                                .padding(1.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // 节假日角标
                            if (dayType.isHoliday) {
                                // The holiday badge is checked first, so a day flagged both as a
                                // holiday and as a makeup workday shows only this badge.
                                Surface(
                                    modifier = Modifier.align(Alignment.TopEnd),
                                    shape = RoundedCornerShape(topEnd = 6.dp, bottomStart = 4.dp),
                                    color = Color(0xFFFF4D4F)
                                ) {
                                    Text("休", color = Color.White, fontSize = 7.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp))
                                }
                            } else if (dayType.isMakeupWorkday) {
                                // The makeup-workday badge uses the same shape and corner as the
                                // holiday one, but a grey color.
                                Surface(
                                    modifier = Modifier.align(Alignment.TopEnd),
                                    shape = RoundedCornerShape(topEnd = 6.dp, bottomStart = 4.dp),
                                    color = Color(0xFF6B7280)
                                ) {
                                    Text("补", color = Color.White, fontSize = 7.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp))
                                }
                            }

                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                // When the caller passes a blank todayDateStr, this falls back to
                                // the device clock in the same yyyy-MM-dd format. The value is
                                // computed inside each cell.
                                val now = todayDateStr.ifBlank {
                                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                        .format(Date())
                                }
                                // Plain string comparison gives date order because zero-padded
                                // yyyy-MM-dd strings sort lexicographically. Today itself is not
                                // past.
                                val isPast = dateStr < now

                                // Day number
                                Text(
                                    text = "$dayNum",
                                    color = when {
                                        // Selection color beats the holiday color, so a selected
                                        // holiday shows its number in the dark brand green.
                                        isSel -> brandGreenDark
                                        dayType.isHoliday -> Color(0xFFFF4D4F)
                                        else -> MaterialTheme.colorScheme.onSurface
                                    },
                                    fontWeight = if (isSel || isDone) FontWeight.Black else FontWeight.Medium,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Spacer(modifier = Modifier.height(2.dp))

                                // 底部标记：运动完成 > 休息 > 过去的"未完成"灰点 > 节日文字
                                val showRestDot = isRest || (isPast && !isDone)
                                // Only one marker is shown, in this order: done, then rest or
                                // past-and-not-done, then holiday name, then blank. A past day
                                // with no completed session gets the same grey dot as a rest day.
                                if (isDone) {
                                    Box(
                                        modifier = Modifier
                                            .size(5.dp)
                                            .clip(CircleShape)
                                            .background(brandGreen)
                                    )
                                } else if (showRestDot) {
                                    Box(
                                        modifier = Modifier
                                            .size(5.dp)
                                            .clip(CircleShape)
                                            .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f))
                                    )
                                } else if (dayType.holidayName?.isNotBlank() == true
                                           && dayType.holidayName != "调休补班") {
                                    // Only the first two characters of the holiday name are shown.
                                    // Names equal to the excluded literal are skipped, because
                                    // those days already carry the makeup badge.
                                    Text(
                                        text = dayType.holidayName.take(2),
                                        color = Color(0xFFFF4D4F),
                                        fontSize = 7.sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1
                                    )
                                } else {
                                    // This 5dp spacer matches the dot height, so day numbers line
                                    // up across cells whether or not a marker is present.
                                    Spacer(modifier = Modifier.height(5.dp))
                                }
                            }
                        }
                    } else {
                        // The spacer takes weight 1 so an empty slot is as wide as a day cell.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
