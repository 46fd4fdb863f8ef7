/*
 * Builds the sleep screen by storing its state holders in a class whose invoke function lays out a
 * header above a scrolling list. Selected and today date strings and the sleep records come in as
 * read-only State, while the two dialog flags and the stats period are MutableState that child
 * sections may change. One call to invoke draws a column with a page header, then a lazy list
 * holding the date selector, record item and stats item in that fixed order, each given only the
 * state it needs.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradavel.MainViewModel
import com.dradavel.data.SleepRecord
import com.dradavel.ui.components.PageHeader
import com.dradavel.ui.theme.ambientBackgroundBrush
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Only the State wrappers track changes; isToday, selectedCalendar and dateFormat are plain values
 * fixed when the instance is built, so a new instance is needed for them to differ.
 */
internal class SleepScreenContent(
    private val selectedDateStr: State<String>,
    private val isToday: Boolean,
    private val selectedCalendar: Calendar,
    private val viewModel: MainViewModel,
    private val dateFormat: SimpleDateFormat,
    private val context: Context,
    private val todayDateStr: State<String>,
    private val currentRecord: State<SleepRecord?>,
    private val allSleepRecords: State<List<SleepRecord>>,
    private val showCalendarDialog: MutableState<Boolean>,
    private val showEditDialog: MutableState<Boolean>,
    private val selectedStatsPeriod: MutableState<SleepStatsPeriod>,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The background is applied before statusBarsPadding and the given padding, so the brush
        // fills the area behind the status bar while the content starts below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ambientBackgroundBrush)
                .statusBarsPadding()
                .padding(paddingValues)
        ) {
            PageHeader(
                title = "睡眠记录",
                emoji = "🌙",
                actions = sleepScreenHeaderContent(
                    context = context,
                    showCalendarDialog = showCalendarDialog
                )
            )

            // Content gets 16dp on each side and 88dp below the last item, and spacedBy puts 14dp
            // only between items, never before the first.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                item {
                    sleepScreenDateSelector(
                        isToday = isToday,
                        selectedCalendar = selectedCalendar,
                        viewModel = viewModel,
                        dateFormat = dateFormat,
                        context = context,
                        todayDateStr = todayDateStr,
                        selectedDateStr = selectedDateStr,
                        showCalendarDialog = showCalendarDialog
                    )
                }
                item {
                    sleepScreenRecordItem(
                        isToday = isToday,
                        context = context,
                        currentRecord = currentRecord,
                        viewModel = viewModel,
                        selectedDateStr = selectedDateStr,
                        showEditDialog = showEditDialog
                    )
                }
                item {
                    sleepScreenStatsItem(
                        context = context,
                        viewModel = viewModel,
                        allSleepRecords = allSleepRecords,
                        selectedStatsPeriod = selectedStatsPeriod
                    )
                }
            }
        }
    }
}
