/*
 * Wraps SleepStatisticsSection as a lazy-list item fed with all sleep records and the chosen
 * statistics period. Picking a period writes the caller-owned MutableState, so the section
 * recomposes with the new period. The second callback passes the received date to setSleepDate,
 * and both callbacks give a click vibration.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dradavel.MainViewModel
import com.dradavel.data.SleepRecord
import com.dradavel.util.VibrationHelper

internal class SleepStatisticsItem(
    private val context: Context,
    private val viewModel: MainViewModel,
    private val allSleepRecords: State<List<SleepRecord>>,
    private val selectedStatsPeriod: MutableState<SleepStatsPeriod>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SleepStatisticsSection(
            allSleepRecords.value,
            selectedStatsPeriod.value,
            { selectedStatsPeriod.value = it; VibrationHelper.vibrateClick(context) },
            { viewModel.setSleepDate(it); VibrationHelper.vibrateClick(context) }
        )
    }
}
