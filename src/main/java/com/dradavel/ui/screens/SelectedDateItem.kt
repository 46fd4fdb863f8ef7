/*
 * Renders the detail card for the date selected in a lazy list. SelectedDateItem reads the shared
 * state holders and passes plain values to SelectedDateDetailCard. The card looks up the day type
 * through HolidayHelper and shows a holiday or makeup tag and a session status tag. Past dates
 * also get an edit button that copies the selected date into editingDateStr. Completed sets then
 * appear as chips grouped by exercise name.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.HolidayHelper
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord

/** Lazy list item showing the detail card for the selected date. */
internal class SelectedDateItem(
    private val selectedSession: WorkoutSession?,
    private val selectedDateStr: MutableState<String>,
    private val selectedSessionSets: MutableState<List<WorkoutSetRecord>>,
    private val todayDateStr: State<String>,
    private val editingDateStr: MutableState<String>,
) {
    /**
     * Reading each state's value here subscribes the card to that state, so it recomposes when
     * the selected date, its sets or today's date change.
     */
    @Composable
    fun Content(scope: LazyItemScope) {
        // The callback reads selectedDateStr when it is clicked, so editingDateStr receives the
        // date selected at tap time. selectedSession is a plain constructor value, so showing a
        // different session needs a new SelectedDateItem.
        SelectedDateDetailCard(
            dateStr = selectedDateStr.value,
            sessionOfDay = selectedSession,
            setsOfDay = selectedSessionSets.value,
            todayDateStr = todayDateStr.value,
            onEditDate = { editingDateStr.value = selectedDateStr.value },
        )
    }
}

/**
 * 选中日期的详情：节假日标签、当天状态、按动作分组的每组记录；过去的日期可编辑。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SelectedDateDetailCard(
    dateStr: String,
    sessionOfDay: WorkoutSession?,
    setsOfDay: List<WorkoutSetRecord>,
    todayDateStr: String,
    onEditDate: () -> Unit,
) {
    // The day type is recomputed from the date string on every recomposition, because nothing here
    // remembers it.
    val dayType = HolidayHelper.getDayType(dateStr)
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(dateStr, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall)
                // When a day has neither flag, no day-type tag is shown.
                if (dayType.isHoliday) PublicHolidayLabel(dayType).Content()
                else if (dayType.isMakeupWorkday) MakeupWorkdayLabel(dayType).Content()
                // Dates are compared as strings, so the order is chronological only when both use
                // the same zero-padded year-month-day format. A past date with no session is
                // passed as a default rest day.
                SessionStatusLabel(sessionOfDay, sessionOfDay == null && dateStr < todayDateStr).Content()
                // The edit button appears only for strictly earlier dates, not for today or future
                // dates.
                if (dateStr < todayDateStr) {
                    TextButton(onClick = onEditDate) { Text("编辑", color = brandGreenDark) }
                }
            }
            // The plan day name is shown only for a session that exists, is not a rest day and has
            // a non-blank name.
            if (sessionOfDay != null && !sessionOfDay.isRestDay && sessionOfDay.dayName.isNotBlank()) {
                Text(sessionOfDay.dayName, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Incomplete sets are dropped. groupBy keeps each exercise in the order it first
            // appears and keeps list order within a group, so sets A1, B1, A2 give A with A1 and
            // A2, then B with B1. With no completed sets, nothing is added below the header row.
            setsOfDay.filter { it.isCompleted }.groupBy { it.exerciseName }.forEach { (name, sets) ->
                Text(name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each completed set becomes one chip on a light brand-color surface, and
                    // FlowRow wraps chips onto the next line when the row is full.
                    sets.forEach { set ->
                        Surface(shape = RoundedCornerShape(6.dp), color = brandGreenLight) { sessionSetLabel(set) }
                    }
                }
            }
        }
    }
}
