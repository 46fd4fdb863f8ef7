/*
 * Turns the plain values one tab receives into State objects for MainScreenTabContent, and sends
 * the two values it writes back to the caller's callbacks. Each read-only value is wrapped with
 * rememberUpdatedState, so the tab content keeps the same State object across recompositions while
 * reading the newest value. The two writable entries are WriteThroughState objects created once
 * with remember, whose writes reach the callbacks.
 */
package com.dradavel.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dradavel.MainViewModel
import com.dradavel.achievement.Achievement
import com.dradavel.achievement.AchievementSummary
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.NavTab

/**
 * One tab's panel inside MainScreenContent's AnimatedContent: hands the tab to
 * MainScreenTabContent, which reads State handles. The plain values become States here, and the
 * two values MainScreenTabContent writes back go to the owner's callbacks.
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
    // remember runs its block only once, so the WriteThroughState lambdas below capture these
    // delegates rather than the raw callbacks, which keeps each write going to the newest callback
    // passed in. A write of null to countdownTargetDay is dropped by the ?.let, so the owner only
    // hears about non-null days.
    val onCountdownTarget by rememberUpdatedState(onCountdownTargetDayChange)
    val onShowSettings by rememberUpdatedState(onShowSettingsChange)
    // This MainScreenTabContent value is built again on every recomposition, but every State
    // passed to it is remembered, so it receives the same handles each time. achievements and
    // achievementSummary travel as one Pair State, and since Pair compares by content, an equal
    // pair built on a later recomposition does not count as a change.
    val tabContent = MainScreenTabContent(
        viewModel = model,
        todaySession = rememberUpdatedState(todaySession),
        todayDateStr = rememberUpdatedState(todayDateStr),
        todaySets = rememberUpdatedState(todaySets),
        activeDays = rememberUpdatedState(activeDays),
        nextRecommendedDay = rememberUpdatedState(nextRecommendedDay),
        templatesByDay = rememberUpdatedState(templatesByDay),
        smartRestEnabled = rememberUpdatedState(smartRestEnabled),
        smartRegularRestSeconds = rememberUpdatedState(smartRegularRestSeconds),
        smartPreFinalRestSeconds = rememberUpdatedState(smartPreFinalRestSeconds),
        allSessions = rememberUpdatedState(allSessions),
        achievementsData = rememberUpdatedState(achievements to achievementSummary),
        countdownTargetDay = remember { WriteThroughState<TrainingDay?>(null) { day -> day?.let { onCountdownTarget(it) } } },
        showSettings = remember { WriteThroughState(false) { onShowSettings(it) } },
        deletedDays = rememberUpdatedState(deletedDays),
        deletedTemplates = rememberUpdatedState(deletedTemplates),
        allActiveTemplates = rememberUpdatedState(allActiveTemplates),
        allCompletedSets = rememberUpdatedState(allCompletedSets),
        warmupModeEnabled = rememberUpdatedState(warmupModeEnabled)
    )
    // Passes this AnimatedContentScope along with the tab, so the tab content runs within the
    // scope of the surrounding AnimatedContent.
    tabContent(this, tab)
}

/** A state that only forwards writes; its owner keeps the real value. */
private class WriteThroughState<T>(private val initial: T, private val onWrite: (T) -> Unit) : MutableState<T> {
    /**
     * The getter always returns the constructor value and the setter only calls onWrite: after
     * writing true to a state built with false, value still reads false.
     */
    override var value: T
        get() = initial
        set(value) = onWrite(value)

    /**
     * Destructuring gives the getter's result, which is the constructor value, not the latest
     * write.
     */
    override fun component1(): T = value
    /**
     * The returned setter assigns through value, so calling it runs onWrite just as a direct write
     * does.
     */
    override fun component2(): (T) -> Unit = { value = it }
}
