/*
 * Hosts the app's root screen. It collects the view model's state flows, derives whether a workout
 * is in progress, and passes that state down to a Scaffold body plus two overlays. The countdown
 * and settings overlays are driven by local state that child callbacks set, and back presses are
 * routed by which of those states is active. The date is rechecked each time the screen resumes.
 */
package com.dradavel.ui

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.dradavel.MainViewModel
import com.dradavel.data.TrainingDay
import com.dradavel.ui.components.DradaVelBottomNavBar
import com.dradavel.ui.screens.SettingsScreen
import com.dradavel.ui.screens.WorkoutLaunchCountdownOverlay

@Composable
fun MainScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    // Starts at 0, so the first back press always differs from it by far more than the window and
    // only shows the toast.
    var lastBackPressedTime by remember { mutableLongStateOf(0L) }
    // A non-null day shows the launch countdown for that day, and either countdown callback resets
    // it to null.
    var countdownTargetDay by remember { mutableStateOf<TrainingDay?>(null) }
    var showSettings by remember { mutableStateOf(false) }

    val selectedTab by viewModel.selectedTab.collectAsState()
    val activeDays by viewModel.activeDays.collectAsState()
    val deletedDays by viewModel.deletedDays.collectAsState()
    val deletedTemplates by viewModel.deletedTemplates.collectAsState()
    val templatesByDay by viewModel.templatesByDay.collectAsState()
    val todayDateStr by viewModel.todayDateStr.collectAsState()
    val todaySession by viewModel.todaySession.collectAsState()
    val todaySets by viewModel.todaySets.collectAsState()

    // 切回前台时检查日期
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // A session or date cached before the app went to the background could be stale by the
        // time it returns, so this refresh keeps today's values current.
        viewModel.checkAndRefreshDate()
    }

    val achievementsData by viewModel.achievementsData.collectAsState()
    val allSessions by viewModel.allSessions.collectAsState()
    val allCompletedSets by viewModel.allCompletedSets.collectAsState()
    val allActiveTemplates by viewModel.allActiveTemplates.collectAsState()
    val nextRecommendedDay by viewModel.nextRecommendedDay.collectAsState()
    val smartRestEnabled by viewModel.smartRestEnabled.collectAsState()
    val smartRegularRestSeconds by viewModel.smartRegularRestSeconds.collectAsState()
    val smartPreFinalRestSeconds by viewModel.smartPreFinalRestSeconds.collectAsState()
    val warmupModeEnabled by viewModel.warmupModeEnabled.collectAsState()

    // A null session, or any status other than this exact string, counts as not training, which
    // keeps the nav bar and double-back exit available.
    val isInWorkout = todaySession?.status == "IN_PROGRESS"

    // ── 统一返回键拦截 ──────────────────────────────────────────────────────
    // 1. 设置页打开 → 优先关闭设置页
    BackHandler(enabled = showSettings) {
        // Both handlers cannot be active at once, because the exit handler requires settings to be
        // closed. When a workout is running and settings are closed, neither handler here takes
        // the back press.
        showSettings = false
    }

    // 2. 未打开设置且未训练 → 双击退出
    BackHandler(enabled = !isInWorkout && !showSettings) {
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms finish the activity. For example, a press at 10000 stores
        // 10000, and a press at 11500 gives a gap of 1500, so the activity closes. A press at
        // 12500 instead gives a gap of 2500, which shows the toast again and stores the new time.
        if (currentTime - lastBackPressedTime < 2000) {
            (context as? Activity)?.finish()
        } else {
            lastBackPressedTime = currentTime
            Toast.makeText(context, "再按一次退出 DradaVel", Toast.LENGTH_SHORT).show()
        }
    }

    // The Box stacks its children, so each overlay draws over the Scaffold in the order written,
    // with settings drawn above the countdown.
    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = {
                    if (!isInWorkout) {
                        // Tab changes are written straight into the view model's selectedTab. The
                        // bar is left out during a workout, so tabs cannot change mid-session.
                        DradaVelBottomNavBar(
                            selectedTab = selectedTab,
                            onTabSelected = { viewModel.selectedTab.value = it }
                        )
                    }
                }
            ) { paddingValues ->
                MainScreenContent(
                    innerPadding = paddingValues,
                    isInWorkout = isInWorkout,
                    selectedTab = selectedTab,
                    model = viewModel,
                    todaySession = todaySession,
                    todayDateStr = todayDateStr,
                    todaySets = todaySets,

                    activeDays = activeDays,
                    nextRecommendedDay = nextRecommendedDay,
                    templatesByDay = templatesByDay,
                    smartRestEnabled = smartRestEnabled,
                    smartRegularRestSeconds = smartRegularRestSeconds,
                    smartPreFinalRestSeconds = smartPreFinalRestSeconds,
                    allSessions = allSessions,
                    achievements = achievementsData.first,
                    achievementSummary = achievementsData.second,
                    onCountdownTargetDayChange = { countdownTargetDay = it },
                    onShowSettingsChange = { showSettings = it },
                    deletedDays = deletedDays,
                    deletedTemplates = deletedTemplates,
                    allActiveTemplates = allActiveTemplates,
                    allCompletedSets = allCompletedSets,
                    warmupModeEnabled = warmupModeEnabled
                )
            }
            // Countdown Overlay
            countdownTargetDay?.let { target ->
                WorkoutLaunchCountdownOverlay(
                    selectedDay = target,
                    onStart = {
                        countdownTargetDay = null
                        viewModel.startTodayWorkout(target)
                    },
                    onDismiss = { countdownTargetDay = null }
                )
            }

            // Settings Page overlay (Custom Slide Animation)
            androidx.compose.animation.AnimatedVisibility(
                visible = showSettings,
                enter = androidx.compose.animation.slideInVertically(
                    initialOffsetY = { it },
                    animationSpec = androidx.compose.animation.core.spring(
                        dampingRatio = androidx.compose.animation.core.Spring.DampingRatioLowBouncy,
                        stiffness = androidx.compose.animation.core.Spring.StiffnessMediumLow
                    )
                ) + androidx.compose.animation.fadeIn(),
                exit = androidx.compose.animation.slideOutVertically(
                    targetOffsetY = { it },
                    animationSpec = androidx.compose.animation.core.tween(200)
                ) + androidx.compose.animation.fadeOut()
            ) {
                // The screen slides in from a full height below with a low-bouncy spring and
                // leaves with a 200 ms slide and fade. Its onBack clears the same flag as the
                // first back handler.
                SettingsScreen(viewModel = viewModel, onBack = { showSettings = false })
            }
        }
    }
