package com.dradavel.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradavel.MainViewModel
import com.dradavel.achievement.Achievement
import com.dradavel.achievement.AchievementSummary
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.NavTab
import com.dradavel.ui.screens.DietScreen
import com.dradavel.ui.screens.HabitScreen
import com.dradavel.ui.screens.HomeScreen
import com.dradavel.ui.screens.PlanEditScreen
import com.dradavel.ui.screens.SleepScreen

/**
 * One tab's panel inside MainScreenContent's AnimatedContent. Until all five tab screens are in
 * the build, each tab shows the screen that is already there, called as MainScreenTabContent
 * calls it, and a placeholder otherwise; once all five are in, this hands the tab to
 * MainScreenTabContent.
 */
@Composable
internal fun AnimatedContentScope.MainScreenPanel(
    tab: NavTab,
    model: MainViewModel,
    activeDays: List<TrainingDay>,
    nextRecommendedDay: TrainingDay?,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    allActiveTemplates: List<ExerciseTemplate>,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    allSessions: List<WorkoutSession>,
    allCompletedSets: List<WorkoutSetRecord>,
    achievements: List<Achievement>,
    achievementSummary: AchievementSummary?,
    onCountdownTargetDayChange: (TrainingDay) -> Unit,
    onShowSettingsChange: (Boolean) -> Unit,
    deletedDays: List<TrainingDay>,
    deletedTemplates: List<ExerciseTemplate>,
    warmupModeEnabled: Boolean,
    todaySession: WorkoutSession?,
    todayDateStr: String,
    todaySets: List<WorkoutSetRecord>
) {
    when (tab) {
        NavTab.GO -> HomeScreen(
            todayDate = todayDateStr,
            todaySession = todaySession,
            todaySets = todaySets,
            days = activeDays,
            nextRecommendedDay = nextRecommendedDay,
            templatesByDay = templatesByDay,
            smartRestEnabled = smartRestEnabled,
            smartRegularRestSeconds = smartRegularRestSeconds,
            smartPreFinalRestSeconds = smartPreFinalRestSeconds,
            onCountdownTargetSelected = onCountdownTargetDayChange,
            onChooseTodayRest = { model.chooseTodayRest() },
            onUndoTodaySession = { model.undoTodaySession() },
            onCompleteSet = { set, rest -> model.completeSet(set, rest) },
            onAppendExerciseSets = { t, n -> todaySession?.let { model.appendExerciseSets(it.id, t, n) } },
            onReselectExercise = { name -> todaySession?.let { model.reselectCurrentExercise(it.id, name) } },
            onAdjustPendingExerciseSets = { },
            onAdjustSetWeightAndReps = { set, w, r, sync -> model.adjustSetWeightAndReps(set, w, r, sync) },
            onSwitchAlternativeExercise = { set, t -> model.switchAlternativeExercise(set, t) },
            onFinishWorkout = { model.finishWorkout() },
            onSuspendWorkoutAction = { suspendWorkoutAction(model) },
            onOpenSettings = { onShowSettingsChange(true) },
            viewModel = model,
            allSessions = allSessions,
            achievements = achievements,
            achievementSummary = achievementSummary
        )
        NavTab.PLAN -> {
            PlanEditScreen(
                days = activeDays,
                deletedDays = deletedDays,
                deletedTemplates = deletedTemplates,
                templatesByDay = templatesByDay,
                allTemplates = allActiveTemplates,
                allSets = allCompletedSets,
                allSessions = allSessions,
                smartRestEnabled = smartRestEnabled,
                smartRegularRestSeconds = smartRegularRestSeconds,
                smartPreFinalRestSeconds = smartPreFinalRestSeconds,
                warmupModeEnabled = warmupModeEnabled,
                onSmartRestEnabledChange = { model.setSmartRestEnabled(it) },
                onSmartRegularRestSecondsChange = { model.setSmartRegularRestSeconds(it) },
                onSmartPreFinalRestSecondsChange = { model.setSmartPreFinalRestSeconds(it) },
                onWarmupModeEnabledChange = { model.setWarmupModeEnabled(it) },
                onAddDay = { name -> model.addDay(name) },
                onUpdateDay = { day -> model.updateDay(day) },
                onSoftDeleteDay = { day -> model.softDeleteDay(day) },
                onMoveDay = { day, up -> model.moveDay(day, up) },
                onReorderSlots = { dayId, slots -> model.reorderSlots(dayId, slots) },
                onReorderAlternatives = { alternatives -> model.reorderAlternatives(alternatives) },
                onAddExerciseTemplate = { dayId, name, equip, weight, sets, reps, rest, notes, altGroupId ->
                    model.addExerciseTemplate(dayId, name, equip, weight, sets, reps, rest, notes, altGroupId)
                },
                onUpdateExerciseTemplate = { template -> model.updateExerciseTemplate(template) },
                onSoftDeleteExerciseTemplate = { template -> model.softDeleteExerciseTemplate(template) },
                onMoveExerciseTemplate = { template, up -> model.moveExerciseTemplate(template, up) },
                onRestoreDay = { dayId -> model.restoreDay(dayId) },
                onPermanentDeleteDay = { day -> model.permanentDeleteDay(day) },
                onRestoreTemplate = { templateId -> model.restoreTemplate(templateId) },
                onPermanentDeleteTemplate = { template -> model.permanentDeleteTemplate(template) },
                onClearRecycleBin = { model.clearRecycleBin() },
                onResetToDefaults = { model.resetToDefaults() }
            )
        }
        NavTab.SLEEP -> SleepScreen(model)
        NavTab.DIET -> DietScreen(model)
        NavTab.HABIT -> HabitScreen(model)
    }
}

// 尚未并入构建的标签页的占位
@Composable
private fun MainScreenPlaceholder(label: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(label, style = MaterialTheme.typography.titleLarge)
    }
}
