/*
 * Renders the full-screen detail view for one habit as a single vertically scrolling column: a top
 * bar with back and overflow-menu buttons, a summary card, a month calendar, and four statistic
 * cards. The caller owns all the data and state: the menu's open flag and the displayed month
 * arrive as MutableState and are written here, while check-ins and deletions go back out through
 * callbacks. The statistics arrive already computed and are only formatted with labels and units.
 * A check-in toggled from the summary card and one toggled from the calendar both reach the same
 * onToggleCheckIn callback.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.Habit
import com.dradavel.ui.theme.brandGreenDark
import java.util.Calendar

/**
 * checkedDates holds date strings in the same format as todayDateStr, and onToggleCheckIn receives
 * one such string. The four Int values are shown exactly as passed.
 */
@Composable
internal fun HabitDetailDialogContent(
    checkedDates: Set<String>,
    todayDateStr: String,
    onToggleCheckIn: (String) -> Unit,
    onDismiss: () -> Unit,
    showMenu: MutableState<Boolean>,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    habit: Habit,
    calendarMonth: MutableState<Calendar>,
    checkInDays30: Int,
    checkInCount30: Int,
    checkInRate30: Int,
    currentStreak: Int
) {
    // Modifier order matters: statusBarsPadding comes before verticalScroll, so the status-bar
    // inset stays fixed outside the scrolling area. The 20dp padding comes after it, so that
    // padding scrolls along with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部返回 + 右上角菜单按钮
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onDismiss) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
            }
            Box(contentAlignment = Alignment.TopStart) {
                // The button only sets the caller-owned flag. The DropdownMenu below reads that
                // flag and opens on the next recomposition.
                IconButton(onClick = { showMenu.value = true }) {
                    Icon(Icons.Default.MoreVert, "更多操作")
                }
                // The menu is anchored to the enclosing Box, so it pops up at the overflow button
                // rather than at the screen edge.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false }
                ) {
                    // The menu is closed before onEdit runs, so it does not stay expanded if this
                    // screen remains visible afterwards.
                    DropdownMenuItem(
                        text = { Text("编辑习惯") },
                        onClick = {
                            showMenu.value = false
                            onEdit()
                        },
                        leadingIcon = { Icon(Icons.Default.Edit, "编辑") }
                    )
                    // The same close-first order applies here, and onDelete gets no confirmation
                    // step in this code.
                    DropdownMenuItem(
                        text = { Text("删除习惯", color = Color(0xFFFF4D4F)) },
                        onClick = {
                            showMenu.value = false
                            onDelete()
                        },
                        leadingIcon = {
                            Icon(Icons.Default.Delete, "删除", tint = Color(0xFFFF4D4F))
                        }
                    )
                }
            }
        }

        Spacer(Modifier.height(10.dp))

        // 当前习惯 Card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(6.dp)
        ) {
            // The summary gets the same checkedDates and toggle callback as the calendar, so both
            // views show one shared set of check-ins.
            habitSummary(
                habit = habit,
                checkedDates = checkedDates,
                todayDateStr = todayDateStr,
                onToggleCheckIn = onToggleCheckIn
            )
        }

        Spacer(Modifier.height(18.dp))

        // 月度签到日历
        // Clone before shifting, because Calendar is mutable. Changing the held instance in place
        // and writing it back would leave the state equal to itself, so nothing would recompose.
        // Calendar rolls the year and clamps the day: March 31 minus one month gives February 28
        // or 29, and January minus one gives December of the previous year.
        val goPrevMonth: () -> Unit = {
            calendarMonth.value = (calendarMonth.value.clone() as Calendar).apply {
                add(Calendar.MONTH, -1)
            }
        }
        // This mirrors goPrevMonth: December plus one month becomes January of the following year.
        val goNextMonth: () -> Unit = {
            calendarMonth.value = (calendarMonth.value.clone() as Calendar).apply {
                add(Calendar.MONTH, 1)
            }
        }

        // The arguments are passed by position, so their order must match the callee's parameter
        // list. Reading calendarMonth.value here makes this composable recompose whenever either
        // navigation lambda replaces the month.
        HabitMonthCalendarCard(
            calendarMonth.value,
            checkedDates,
            todayDateStr,
            goPrevMonth,
            goNextMonth,
            { dayDateStr -> onToggleCheckIn(dayDateStr) }
        )

        Spacer(Modifier.height(18.dp))

        // 数据统计区域
        Text(
            text = "数据统计",
            modifier = Modifier.padding(start = 4.dp, bottom = 10.dp),
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.titleMedium
        )

        // Each StatCard takes weight(1f), so the two share the row's width equally after the 12dp
        // gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The value is rendered as the number followed by a unit suffix, so 12 is shown as "12
            // 天".
            StatCard(
                "近30天签到天数",
                "$checkInDays30 天",
                "实际签到总天数",
                brandGreenDark,
                Modifier.weight(1f)
            )
            StatCard(
                "近30天签到总次数",
                "$checkInCount30 次",
                "包含补签所有记录",
                Color(0xFF2196F3),
                Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The rate is printed with a percent sign appended and is not rounded or clamped here,
            // so a value of 50 reads "50%".
            StatCard(
                "近30天签到率",
                "$checkInRate30%",
                "占近30天总天数比例",
                Color(0xFFFF9800),
                Modifier.weight(1f)
            )
            StatCard(
                "连续签到天数",
                "$currentStreak 天",
                "当前保持的连续记录",
                Color(0xFFE91E63),
                Modifier.weight(1f)
            )
        }

        // This bottom spacer leaves empty room below the last row of cards once the column is
        // scrolled to its end.
        Spacer(Modifier.height(30.dp))
    }
}
