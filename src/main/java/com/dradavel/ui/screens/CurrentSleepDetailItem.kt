/*
 * Adapts CurrentSleepDetailCard into a lazy-list item. The selected date and current record are
 * read from Compose state during composition. The edit callback raises the caller-owned dialog
 * flag, and the delete callback removes the shown record through the view model.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dradavel.MainViewModel
import com.dradavel.data.SleepRecord
import com.dradavel.util.VibrationHelper

internal class CurrentSleepDetailItem(
    private val isToday: Boolean,
    private val context: Context,
    private val currentRecord: State<SleepRecord?>,
    private val viewModel: MainViewModel,
    private val selectedDateStr: State<String>,
    private val showEditDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        CurrentSleepDetailCard(
            selectedDateStr.value,
            isToday,
            currentRecord.value,
            { showEditDialog.value = true; VibrationHelper.vibrateClick(context) },
            {
                // The record is read at click time, not at composition. When it is null, nothing
                // is deleted and no vibration or toast follows, so the delete action does nothing
                // until a record is loaded.
                currentRecord.value?.let {
                    viewModel.deleteSleepRecord(it)
                    VibrationHelper.vibrateClick(context)
                    Toast.makeText(context, "已删除该日睡眠记录", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
