/*
 * Draws the main screen body as a box that hosts the panel for the selected tab and animates
 * between panels whenever the tab changes. Every piece of data and every callback arrives as a
 * parameter and is handed unchanged to MainScreenPanel, so this composable keeps no state of its
 * own. AnimatedContent renders MainScreenPanel once for each tab state that is on screen. The
 * slide direction depends on whether the new tab comes after or before the old one in NavTab's
 * declaration order. While a workout is running, the scaffold padding is dropped.
 */
package com.dradavel.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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

/**
 * Only innerPadding, isInWorkout and selectedTab are used here, for layout and for picking the
 * transition. All other parameters are the current values and reach whichever panel or panels are
 * being drawn.
 */
@Composable
internal fun MainScreenContent(
    innerPadding: PaddingValues,
    isInWorkout: Boolean,
    selectedTab: NavTab,
    model: MainViewModel,
    todaySession: WorkoutSession?,
    todayDateStr: String,
    todaySets: List<WorkoutSetRecord>,
    activeDays: List<TrainingDay>,
    nextRecommendedDay: TrainingDay?,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    allSessions: List<WorkoutSession>,
    achievements: List<Achievement>,
    achievementSummary: AchievementSummary?,
    onCountdownTargetDayChange: (TrainingDay) -> Unit,
    onShowSettingsChange: (Boolean) -> Unit,
    deletedDays: List<TrainingDay>,
    deletedTemplates: List<ExerciseTemplate>,
    allActiveTemplates: List<ExerciseTemplate>,
    allCompletedSets: List<WorkoutSetRecord>,
    warmupModeEnabled: Boolean
) {
    // PaddingValues() is zero on every side, so during a workout the content is laid out without
    // the insets carried by innerPadding. Outside a workout, the panels sit inside those insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(if (isInWorkout) PaddingValues() else innerPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // A forward move (higher ordinal) brings the new panel in from the right and pushes the
        // old one out to the left, and a backward move mirrors this. At a width of 1080 px, the
        // offset is 1080 × 0.16 = 172.8, which toInt truncates to 172, or to −172 for the negative
        // side. The outgoing animations are shorter than the incoming ones: the slide and scale
        // take 190 ms against 230 ms, and the fade takes 160 ms to zero against 200 ms from 0.3.
        // As a result, the old panel disappears before the new one settles. The content lambda
        // receives each slot's own tab, so during a transition the leaving panel keeps showing its
        // old tab. Passing selectedTab there would make both slots draw the new tab.
        AnimatedContent(
            targetState = selectedTab,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                // Slide direction follows the tab order
                val forward = targetState.ordinal > initialState.ordinal
                if (forward) {
                    (
                        slideInHorizontally(
                            animationSpec = tween(230, easing = FastOutSlowInEasing),
                            initialOffsetX = { fullWidth -> (fullWidth * 0.16f).toInt() }
                        ) + fadeIn(
                            animationSpec = tween(200, easing = LinearOutSlowInEasing),
                            initialAlpha = 0.3f
                        ) + scaleIn(
                            animationSpec = tween(230, easing = FastOutSlowInEasing),
                            initialScale = 0.97f
                        )
                    ) togetherWith (
                        slideOutHorizontally(
                            animationSpec = tween(190, easing = FastOutSlowInEasing),
                            targetOffsetX = { fullWidth -> (-fullWidth * 0.16f).toInt() }
                        ) + fadeOut(
                            animationSpec = tween(160, easing = FastOutLinearInEasing),
                            targetAlpha = 0f
                        ) + scaleOut(
                            animationSpec = tween(190, easing = FastOutSlowInEasing),
                            targetScale = 0.99f
                        )
                    )
                } else {
                    (
                        slideInHorizontally(
                            animationSpec = tween(230, easing = FastOutSlowInEasing),
                            initialOffsetX = { fullWidth -> (-fullWidth * 0.16f).toInt() }
                        ) + fadeIn(
                            animationSpec = tween(200, easing = LinearOutSlowInEasing),
                            initialAlpha = 0.3f
                        ) + scaleIn(
                            animationSpec = tween(230, easing = FastOutSlowInEasing),
                            initialScale = 0.97f
                        )
                    ) togetherWith (
                        slideOutHorizontally(
                            animationSpec = tween(190, easing = FastOutSlowInEasing),
                            targetOffsetX = { fullWidth -> (fullWidth * 0.16f).toInt() }
                        ) + fadeOut(
                            animationSpec = tween(160, easing = FastOutLinearInEasing),
                            targetAlpha = 0f
                        ) + scaleOut(
                            animationSpec = tween(190, easing = FastOutSlowInEasing),
                            targetScale = 0.99f
                        )
                    )
                }
            },
            label = "panelTransition"
        ) { tab ->
            MainScreenPanel(
                tab = tab,
                model = model,
                activeDays = activeDays,
                nextRecommendedDay = nextRecommendedDay,
                templatesByDay = templatesByDay,
                allActiveTemplates = allActiveTemplates,
                smartRestEnabled = smartRestEnabled,
                smartRegularRestSeconds = smartRegularRestSeconds,
                smartPreFinalRestSeconds = smartPreFinalRestSeconds,
                allSessions = allSessions,
                allCompletedSets = allCompletedSets,
                achievements = achievements,
                achievementSummary = achievementSummary,
                onCountdownTargetDayChange = onCountdownTargetDayChange,
                onShowSettingsChange = onShowSettingsChange,
                deletedDays = deletedDays,
                deletedTemplates = deletedTemplates,
                warmupModeEnabled = warmupModeEnabled,
                todaySession = todaySession,
                todayDateStr = todayDateStr,
                todaySets = todaySets
            )
        }
    }
}
