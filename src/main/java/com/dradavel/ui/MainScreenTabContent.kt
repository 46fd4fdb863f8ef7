/*
 * Shows one of five screens for the selected navigation tab, feeding it the current values of
 * state holders that the caller passes in. The class is called like a function from an animated
 * content block, and every read of a State value happens inside that composable call. Because of
 * this, Compose recomposes the visible screen when any value it read changes. User actions come
 * back from the screens as lambdas. Each one either calls the shared view model or writes one of
 * the two MutableState fields, which the caller also observes.
 */
package com.dradavel.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
 * Keeps State objects rather than plain values so that each value is read at composition time, not
 * at construction. Passing the values into the constructor would leave the screens showing
 * whatever was current when the class was built. countdownTargetDay and showSettings are
 * MutableState because this class writes to them; it only reads the other holders.
 */
internal class MainScreenTabContent(
    private val viewModel: MainViewModel,
    private val todaySession: State<WorkoutSession?>,
    private val todayDateStr: State<String>,
    private val todaySets: State<List<WorkoutSetRecord>>,
    private val activeDays: State<List<TrainingDay>>,
    private val nextRecommendedDay: State<TrainingDay?>,
    private val templatesByDay: State<Map<Long, List<ExerciseTemplate>>>,
    private val smartRestEnabled: State<Boolean>,
    private val smartRegularRestSeconds: State<Int>,
    private val smartPreFinalRestSeconds: State<Int>,
    private val allSessions: State<List<WorkoutSession>>,
    private val achievementsData: State<Pair<List<Achievement>, AchievementSummary?>>,
    private val countdownTargetDay: MutableState<TrainingDay?>,
    private val showSettings: MutableState<Boolean>,
    private val deletedDays: State<List<TrainingDay>>,
    private val deletedTemplates: State<List<ExerciseTemplate>>,
    private val allActiveTemplates: State<List<ExerciseTemplate>>,
    private val allCompletedSets: State<List<WorkoutSetRecord>>,
    private val warmupModeEnabled: State<Boolean>
) {
    /**
     * Each branch reads only the states its own screen needs. For example, deletedTemplates is
     * read while the plan tab is shown, but not while the home tab is showing, so a change to it
     * recomposes only the screen that read it.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, currentTab: NavTab) {
        when (currentTab) {
            // Choosing a countdown day and opening settings only write the caller's MutableState
            // and do not call the view model. How those changes appear is up to whoever observes
            // those holders.
            NavTab.GO -> {
                // onAppendExerciseSets and onReselectExercise look up todaySession when the
                // callback fires, not when the screen was composed. If there is no session at that
                // moment they do nothing, so the session id sent to the view model is the one
                // current at tap time. The achievements come in as one pair and are split here:
                // first is the list and second is the summary, which may be null.
                HomeScreen(
                    todayDate = todayDateStr.value,
                    todaySession = todaySession.value,
                    todaySets = todaySets.value,
                    days = activeDays.value,
                    nextRecommendedDay = nextRecommendedDay.value,
                    templatesByDay = templatesByDay.value,
                    smartRestEnabled = smartRestEnabled.value,
                    smartRegularRestSeconds = smartRegularRestSeconds.value,
                    smartPreFinalRestSeconds = smartPreFinalRestSeconds.value,
                    onCountdownTargetSelected = { day -> countdownTargetDay.value = day },
                    onChooseTodayRest = { viewModel.chooseTodayRest() },
                    onUndoTodaySession = { viewModel.undoTodaySession() },
                    onCompleteSet = { set, rest ->
                        viewModel.completeSet(set, rest)
                    },
                    onAppendExerciseSets = { exerciseTemplate, additionalCount ->
                        todaySession.value?.let { session ->
                            viewModel.appendExerciseSets(session.id, exerciseTemplate, additionalCount)
                        }
                    },
                    onReselectExercise = { exerciseName ->
                        todaySession.value?.let { session ->
                            viewModel.reselectCurrentExercise(session.id, exerciseName)
                        }
                    },
                    onAdjustPendingExerciseSets = { },
                    onAdjustSetWeightAndReps = { set, newWeight, newReps, syncFuture ->
                        viewModel.adjustSetWeightAndReps(set, newWeight, newReps, syncFuture)
                    },
                    onSwitchAlternativeExercise = { oldSet, template ->
                        viewModel.switchAlternativeExercise(oldSet, template)
                    },
                    onFinishWorkout = { viewModel.finishWorkout() },
                    onSuspendWorkoutAction = { suspendWorkoutAction(viewModel) },
                    onOpenSettings = { showSettings.value = true },
                    viewModel = viewModel,
                    allSessions = allSessions.value,
                    achievements = achievementsData.value.first,
                    achievementSummary = achievementsData.value.second
                )
            }
            // Removing a day or template has three callbacks: soft delete, restore and permanent
            // delete. The deleted day and template lists are passed alongside so the screen can
            // offer restore and permanent delete for items it no longer shows as active.
            NavTab.PLAN -> {
                // The smart rest and warmup settings are passed both as current values and as
                // change handlers that call the view model setters. The screen shows whatever
                // these State holders carry when it composes, not the value it just sent through a
                // handler. Template creation forwards all nine arguments unchanged and in the same
                // order, so that order must match addExerciseTemplate.
                PlanEditScreen(
                    days = activeDays.value,
                    deletedDays = deletedDays.value,
                    deletedTemplates = deletedTemplates.value,
                    templatesByDay = templatesByDay.value,
                    allTemplates = allActiveTemplates.value,
                    allSets = allCompletedSets.value,
                    allSessions = allSessions.value,
                    smartRestEnabled = smartRestEnabled.value,
                    smartRegularRestSeconds = smartRegularRestSeconds.value,
                    smartPreFinalRestSeconds = smartPreFinalRestSeconds.value,
                    warmupModeEnabled = warmupModeEnabled.value,
                    onSmartRestEnabledChange = { viewModel.setSmartRestEnabled(it) },
                    onSmartRegularRestSecondsChange = { viewModel.setSmartRegularRestSeconds(it) },
                    onSmartPreFinalRestSecondsChange = { viewModel.setSmartPreFinalRestSeconds(it) },
                    onWarmupModeEnabledChange = { viewModel.setWarmupModeEnabled(it) },
                    onAddDay = { name -> viewModel.addDay(name) },
                    onUpdateDay = { day -> viewModel.updateDay(day) },
                    onSoftDeleteDay = { day -> viewModel.softDeleteDay(day) },
                    onMoveDay = { day, up -> viewModel.moveDay(day, up) },
                    onReorderSlots = { dayId, slots -> viewModel.reorderSlots(dayId, slots) },
                    onReorderAlternatives = { alternatives -> viewModel.reorderAlternatives(alternatives) },
                    onAddExerciseTemplate = { dayId, name, equip, weight, sets, reps, rest, notes, altGroupId ->
                        viewModel.addExerciseTemplate(dayId, name, equip, weight, sets, reps, rest, notes, altGroupId)
                    },
                    onUpdateExerciseTemplate = { template -> viewModel.updateExerciseTemplate(template) },
                    onSoftDeleteExerciseTemplate = { template -> viewModel.softDeleteExerciseTemplate(template) },
                    onMoveExerciseTemplate = { template, up -> viewModel.moveExerciseTemplate(template, up) },
                    onRestoreDay = { dayId -> viewModel.restoreDay(dayId) },
                    onPermanentDeleteDay = { day -> viewModel.permanentDeleteDay(day) },
                    onRestoreTemplate = { templateId -> viewModel.restoreTemplate(templateId) },
                    onPermanentDeleteTemplate = { template -> viewModel.permanentDeleteTemplate(template) },
                    onClearRecycleBin = { viewModel.clearRecycleBin() },
                    onResetToDefaults = { viewModel.resetToDefaults() }
                )
            }
            // The remaining tabs receive only the view model and take their data from it. None of
            // the state holders in this class are read for these tabs, so changes to them do not
            // recompose these screens.
            NavTab.SLEEP -> SleepScreen(viewModel)
            NavTab.DIET -> DietScreen(viewModel)
            NavTab.HABIT -> HabitScreen(viewModel)
        }
    }
}
