/*
 * Feeds the data-management row of the settings list. It wraps the current training days, sessions
 * and diet meals in State holders and hands them to BackupSettingsItem, along with the coroutine
 * scope, view model, context and the two callbacks.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import com.dradavel.MainViewModel
import com.dradavel.data.DietMealRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.util.BackupSummary
import kotlinx.coroutines.CoroutineScope

// 第一板块：数据管理中心（汇总、复制/分享备份、从文件或剪贴板恢复）
@Composable
internal fun LazyItemScope.SettingsDataManagementSection(
    activeDays: List<TrainingDay>,
    allSessions: List<WorkoutSession>,
    allDietMeals: List<DietMealRecord>,
    coroutineScope: CoroutineScope,
    viewModel: MainViewModel,
    context: Context,
    onImportPicked: () -> Unit,
    onBackupInspected: (Pair<String, BackupSummary>) -> Unit
) {
    // rememberUpdatedState keeps one State object per list across recompositions and only updates
    // its value, so the item always reads the newest lists. The returned item is then invoked with
    // this LazyItemScope as its receiver.
    BackupSettingsItem(
        rememberUpdatedState(activeDays),
        rememberUpdatedState(allSessions),
        rememberUpdatedState(allDietMeals),
        coroutineScope,
        viewModel,
        context,
        onImportPicked,
        onBackupInspected
    )(this)
}
