/*
 * Feeds DietDateNavigator a precomputed date label and today flag. It wires the navigator's
 * buttons either to the view model's selected diet date or to the calendar dialog flag.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dradavel.MainViewModel

internal class DietDateNavigatorItem(
    private val dateDisplayStr: String,
    private val isToday: Boolean,
    private val viewModel: MainViewModel,
    private val selectedDate: State<String>,
    private val todayDateStr: State<String>,
    private val showCalendarDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Both step handlers read selectedDate when tapped, not when composed, so each tap moves
        // one day from the latest date. The offset is -1 for the previous day and 1 for the next.
        val onPreviousDay = { viewModel.setSelectedDietDate(offsetDate(selectedDate.value, -1)) }
        val onNextDay = { viewModel.setSelectedDietDate(offsetDate(selectedDate.value, 1)) }
        // Jumps straight to today's date string as it stands at tap time, rather than stepping
        // toward it.
        val onToday = { viewModel.setSelectedDietDate(todayDateStr.value) }
        val onSelectDate = { showCalendarDialog.value = true }
        DietDateNavigator(
            dateDisplayStr = dateDisplayStr,
            isToday = isToday,
            onPreviousDay = onPreviousDay,
            onNextDay = onNextDay,
            onToday = onToday,
            onSelectDate = onSelectDate
        )
    }
}
