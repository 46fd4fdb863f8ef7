/*
 * Builds the date navigator item for the sleep screen. Previous and next move one day from the
 * selected calendar, today jumps to the stored today string, and the calendar action raises the
 * shared dialog flag. All four actions vibrate, and every one except the calendar action passes a
 * date string to the view model through setSleepDate.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dradavel.MainViewModel
import com.dradavel.util.VibrationHelper
import java.text.SimpleDateFormat
import java.util.Calendar

internal class SleepDateNavigatorItem(
    private val isToday: Boolean,
    private val selectedCalendar: Calendar,
    private val viewModel: MainViewModel,
    private val sdf: SimpleDateFormat,
    private val context: Context,
    private val todayDateStr: State<String>,
    private val selectedDateStr: State<String>,
    private val showCalendarDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The day steps clone selectedCalendar before adding, so the shared instance is never
        // mutated. The results are formatted with sdf, so they follow its pattern. Adding to
        // DAY_OF_YEAR carries into month and year, so stepping back from 1 January gives 31
        // December of the previous year.
        SleepDateNavigatorCard(
            dateStr = selectedDateStr.value,
            isToday = isToday,
            onPrevious = {
                val calendar = selectedCalendar.clone() as Calendar
                calendar.add(Calendar.DAY_OF_YEAR, -1)
                val newDate = sdf.format(calendar.time)
                viewModel.setSleepDate(newDate)
                VibrationHelper.vibrateClick(context)
            },
            onNext = {
                val calendar = selectedCalendar.clone() as Calendar
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                val newDate = sdf.format(calendar.time)
                viewModel.setSleepDate(newDate)
                VibrationHelper.vibrateClick(context)
            },
            onToday = {
                viewModel.setSleepDate(todayDateStr.value)
                VibrationHelper.vibrateClick(context)
            },
            onCalendar = {
                showCalendarDialog.value = true
                VibrationHelper.vibrateClick(context)
            }
        )
    }
}
