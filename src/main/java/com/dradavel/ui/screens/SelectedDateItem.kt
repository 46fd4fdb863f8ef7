package com.dradavel.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord

/** Lazy list item showing the detail card for the selected date. */
internal class SelectedDateItem(
    private val selectedSession: WorkoutSession?,
    private val selectedDateStrDelegate: MutableState<String>,
    private val selectedSessionSetsDelegate: MutableState<List<WorkoutSetRecord>>,
    private val todayDateStrDelegate: State<String>,
    private val editingDateStrDelegate: MutableState<String>,
) {
    /**
     * Reading each delegate's value here subscribes the card to that state, so it recomposes when
     * the selected date, its sets or today's date change.
     */
    @Composable
    fun Content(scope: LazyItemScope) {
        // onEditDate reads the selected date at click time. selectedSession is a constructor value
        // and only changes when a new item is built.
        SelectedDateDetailCard(
            dateStr = selectedDateStrDelegate.value,
            sessionOfDay = selectedSession,
            setsOfDay = selectedSessionSetsDelegate.value,
            todayDateStr = todayDateStrDelegate.value,
            onEditDate = { editingDateStrDelegate.value = selectedDateStrDelegate.value },
        )
    }
}
