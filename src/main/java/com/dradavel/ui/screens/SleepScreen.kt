/*
 * Collects the selected date, today's date, the current record and all records from MainViewModel,
 * and owns the UI-only state: which dialog is open and which statistics period is chosen. That
 * state goes into SleepScreenContent, which is rebuilt on each recomposition. The dialogs drawn
 * after the Scaffold read and clear the same flags. The LazyItemScope helpers at the end pass
 * their arguments on to item classes and invoke them in the current lazy item.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.dradavel.MainViewModel
import com.dradavel.data.SleepRecord
import com.dradavel.util.VibrationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 睡眠页：持有日期、弹窗与统计周期状态，每次重组都重建 [SleepScreenContent]。 */
@Composable
fun SleepScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    val selectedDateStr = viewModel.selectedSleepDate.collectAsState()
    val todayDateStr = viewModel.todayDateStr.collectAsState()
    val currentRecord = viewModel.currentSleepRecord.collectAsState()
    val allSleepRecords = viewModel.allSleepRecords.collectAsState()
    // One formatter serves the whole screen and is shared with the calendar dialog and the date
    // selector, so all of them read and write the same yyyy-MM-dd form.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    // This is rebuilt only when the selected date string changes. If parse yields null, the
    // Calendar stays at the current time.
    val selectedCalendar = remember(selectedDateStr.value) {
        Calendar.getInstance().apply { dateFormat.parse(selectedDateStr.value)?.let { time = it } }
    }
    val showCalendarDialog = remember { mutableStateOf(false) }
    val showEditDialog = remember { mutableStateOf(false) }
    val selectedStatsPeriod = remember { mutableStateOf(SleepStatsPeriod.SEVEN_DAYS) }

    // SleepScreenContent pads the status bar itself, so the Scaffold adds no insets of its own.
    Scaffold(containerColor = Color.Transparent, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { paddingValues ->
        SleepScreenContent(
            selectedDateStr, selectedDateStr.value == todayDateStr.value, selectedCalendar, viewModel,
            dateFormat, context, todayDateStr, currentRecord, allSleepRecords, showCalendarDialog,
            showEditDialog, selectedStatsPeriod
        )(paddingValues)
    }

    if (showCalendarDialog.value) {
        SleepCalendarDialog(
            records = allSleepRecords.value,
            selectedDate = selectedDateStr.value,
            sdf = dateFormat,
            onDismiss = { showCalendarDialog.value = false },
            onSelectDate = { viewModel.setSleepDate(it); VibrationHelper.vibrateClick(context) }
        )
    }
    if (showEditDialog.value) {
        // The date is read once per composition, so the save goes to the date the dialog was
        // showing, even though onConfirm runs later.
        val dateStr = selectedDateStr.value
        // On confirm, the record is saved first, then the dialog is closed, and after that come
        // the goal vibration and a short toast.
        SleepEditDialog(
            dateStr = dateStr,
            record = currentRecord.value,
            onDismiss = { showEditDialog.value = false },
            onConfirm = { bedtime, wakeTime, score, note ->
                viewModel.saveSleepRecord(dateStr, bedtime, wakeTime, score, note)
                showEditDialog.value = false
                VibrationHelper.vibrateGoal(context)
                Toast.makeText(context, "睡眠记录已保存", Toast.LENGTH_SHORT).show()
            }
        )
    }
}

/** 页眉右侧的日历按钮。 */
internal fun sleepScreenHeaderContent(
    context: Context,
    showCalendarDialog: MutableState<Boolean>
): @Composable RowScope.() -> Unit = { PageHeaderActionContent(context, showCalendarDialog)(this) }

/**
 * Builds the date navigator item from the screen's state and invokes it with this LazyItemScope as
 * the receiver.
 */
@Composable
internal fun LazyItemScope.sleepScreenDateSelector(
    isToday: Boolean,
    selectedCalendar: Calendar,
    viewModel: MainViewModel,
    dateFormat: SimpleDateFormat,
    context: Context,
    todayDateStr: State<String>,
    selectedDateStr: State<String>,
    showCalendarDialog: MutableState<Boolean>
) {
    SleepDateNavigatorItem(
        isToday, selectedCalendar, viewModel, dateFormat, context, todayDateStr, selectedDateStr, showCalendarDialog
    )(this)
}

@Composable
internal fun LazyItemScope.sleepScreenRecordItem(
    isToday: Boolean,
    context: Context,
    currentRecord: State<SleepRecord?>,
    viewModel: MainViewModel,
    selectedDateStr: State<String>,
    showEditDialog: MutableState<Boolean>
) {
    CurrentSleepDetailItem(isToday, context, currentRecord, viewModel, selectedDateStr, showEditDialog)(this)
}

@Composable
internal fun LazyItemScope.sleepScreenStatsItem(
    context: Context,
    viewModel: MainViewModel,
    allSleepRecords: State<List<SleepRecord>>,
    selectedStatsPeriod: MutableState<SleepStatsPeriod>
) {
    SleepStatisticsItem(context, viewModel, allSleepRecords, selectedStatsPeriod)(this)
}
