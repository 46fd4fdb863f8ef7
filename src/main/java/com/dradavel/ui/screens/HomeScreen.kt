/*
 * Renders the GO tab, either as a full-screen workout or as a dashboard. HomeScreen picks
 * WorkoutScreen while today's session is IN_PROGRESS and HomeDashboard otherwise, keeping the
 * goal-celebration flag above both branches. The dashboard derives FrequencyStats from all
 * sessions through frequencyStats, then builds a week strip, frequency figures with weekly and
 * monthly tabs, a month heatmap from monthRows, the selected date's details and the achievements.
 * Choosing a date loads that session's sets through the view model. A non-blank editingDateStr
 * opens HistoryDateEditDialog, which writes through the view model and blanks the state again.
 * Dates travel as ISO strings from LocalDate.toString and are compared as strings.
 */
package com.dradavel.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.MainViewModel
import com.dradavel.achievement.Achievement
import com.dradavel.achievement.AchievementSummary
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.PageHeader
import com.dradavel.ui.components.smartFormat
import com.dradavel.ui.theme.ambientBackgroundBrush
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.VibrationHelper
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

/**
 * GO 标签页。今日会话进行中时是全屏训练界面，否则是首页：今日训练、本周打卡、训练频次、
 * 日历热力图、选中日期详情与补录、成就。
 */
@Composable
fun HomeScreen(
    todayDate: String,
    todaySession: WorkoutSession?,
    todaySets: List<WorkoutSetRecord>,
    days: List<TrainingDay>,
    nextRecommendedDay: TrainingDay?,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    onCountdownTargetSelected: (TrainingDay) -> Unit,
    onChooseTodayRest: () -> Unit,
    onUndoTodaySession: () -> Unit,
    onCompleteSet: (WorkoutSetRecord, Int) -> Unit,
    onAppendExerciseSets: (ExerciseTemplate, Int) -> Unit,
    onReselectExercise: (String) -> Unit,
    onAdjustPendingExerciseSets: () -> Unit,
    onAdjustSetWeightAndReps: (WorkoutSetRecord, String, Int, Boolean) -> Unit,
    onSwitchAlternativeExercise: (WorkoutSetRecord, ExerciseTemplate) -> Unit,
    onFinishWorkout: () -> Unit,
    onSuspendWorkoutAction: () -> Unit,
    onOpenSettings: () -> Unit,
    viewModel: MainViewModel,
    allSessions: List<WorkoutSession>,
    achievements: List<Achievement>,
    achievementSummary: AchievementSummary?
) {
    // Lives above the workout/dashboard switch: finishing ends workout mode, and the celebration
    // must outlive it.
    val showGoalCelebration = remember { mutableStateOf(false) }
    // Only the exact status "IN_PROGRESS" enters workout mode. A null session, or any other
    // status, shows the dashboard.
    if (todaySession?.status == "IN_PROGRESS") {
        // A session with no dayId, or a dayId absent from templatesByDay, gives WorkoutScreen an
        // empty template list.
        WorkoutScreen(
            session = todaySession,
            todaySets = todaySets,
            templates = todaySession.dayId?.let { templatesByDay[it] }.orEmpty(),
            smartRestEnabled = smartRestEnabled,
            smartRegularRestSeconds = smartRegularRestSeconds,
            smartPreFinalRestSeconds = smartPreFinalRestSeconds,
            onCompleteSet = onCompleteSet,
            onAppendExerciseSets = onAppendExerciseSets,
            onReselectExercise = onReselectExercise,
            onAdjustSetWeightAndReps = onAdjustSetWeightAndReps,
            onSwitchAlternativeExercise = onSwitchAlternativeExercise,
            onFinishWorkout = onFinishWorkout,
            onSuspendWorkoutAction = onSuspendWorkoutAction,
            viewModel = viewModel,
            showGoalCelebration = showGoalCelebration
        )
    } else {
        HomeDashboard(
            todayDate, todaySession, days, nextRecommendedDay, templatesByDay, onCountdownTargetSelected,
            onChooseTodayRest, onUndoTodaySession, onOpenSettings, viewModel, allSessions, achievements, achievementSummary
        )
    }
    // The flag is handed to WorkoutScreen above. While it is true, this dialog sits over whichever
    // branch is composed, including the dashboard after the workout ends.
    if (showGoalCelebration.value) {
        val context = LocalContext.current
        // The Unit key runs the vibration once each time the dialog enters composition. Hiding and
        // showing it again vibrates again.
        LaunchedEffect(Unit) { VibrationHelper.vibrateGoal(context) }
        // If today's session is not COMPLETED, for instance once it is undone, the text drops the
        // set and volume line and keeps only the rest message.
        AlertDialog(
            onDismissRequest = { showGoalCelebration.value = false },
            title = { Text("🎉 今日训练达成！") },
            text = {
                val done = todaySession?.takeIf { it.status == "COMPLETED" }
                Text(
                    if (done == null) "坚持就是胜利，好好休息！"
                    else "完成 ${done.totalSetsCompleted} 组 · 总容量 ${done.totalVolumeKg.smartFormat()} kg\n坚持就是胜利，好好休息！"
                )
            },
            confirmButton = { TextButton(onClick = { showGoalCelebration.value = false }) { Text("太棒了") } }
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun HomeDashboard(
    todayDate: String,
    todaySession: WorkoutSession?,
    days: List<TrainingDay>,
    nextRecommendedDay: TrainingDay?,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    onCountdownTargetSelected: (TrainingDay) -> Unit,
    onChooseTodayRest: () -> Unit,
    onUndoTodaySession: () -> Unit,
    onOpenSettings: () -> Unit,
    viewModel: MainViewModel,
    allSessions: List<WorkoutSession>,
    achievements: List<Achievement>,
    achievementSummary: AchievementSummary?
) {
    val context = LocalContext.current
    // LocalDate.parse needs an ISO yyyy-MM-dd string and throws DateTimeParseException otherwise.
    val today = LocalDate.parse(todayDate)
    // The stats are recomputed only when the session list or today's date changes, not on tab
    // switches or month navigation.
    val stats = remember(allSessions, todayDate) { frequencyStats(allSessions, today) }
    // Tab 0 shows the weekly bars and any other value shows the month list, as read in the branch
    // below.
    val statsTab = remember { mutableIntStateOf(0) }
    // A new day (checkAndRefreshDate) brings the calendar and the selection back to today.
    var visibleMonth by remember(todayDate) { mutableStateOf(YearMonth.from(today)) }
    val selectedDateStr = remember(todayDate) { mutableStateOf(todayDate) }
    // These are the sets of the selected date's session. They are filled asynchronously by the
    // effect below and start empty.
    val selectedSessionSets = remember { mutableStateOf<List<WorkoutSetRecord>>(emptyList()) }
    // An empty string means no edit dialog. Any non-blank value is the date being edited and opens
    // HistoryDateEditDialog at the bottom of this function.
    val editingDateStr = remember { mutableStateOf("") }
    // This State always holds the latest todayDate. Code that keeps the State sees a date change
    // without being recreated.
    val todayDateState = rememberUpdatedState(todayDate)
    // If several sessions share the selected date, only the first in the list is used.
    val selectedSession = allSessions.find { it.date == selectedDateStr.value }
    // The effect restarts whenever selectedSession changes and replaces the set list. A date with
    // no session clears the list.
    LaunchedEffect(selectedSession) {
        selectedSessionSets.value = selectedSession?.let { viewModel.getSetsForSession(it.id) }.orEmpty()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(ambientBackgroundBrush).statusBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        item {
            PageHeader(title = "开练", emoji = "💪", actions = {
                IconButton(onClick = onOpenSettings) { Icon(Icons.Default.Settings, contentDescription = "设置") }
            })
        }
        item { TodayCard(todaySession, days, nextRecommendedDay, templatesByDay, onCountdownTargetSelected, onChooseTodayRest, onUndoTodaySession) }
        item {
            DashboardCard {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // with(MONDAY) moves within the ISO Monday-to-Sunday week, so on a Sunday it
                    // goes back six days, matching the 一…日 labels.
                    val monday = today.with(DayOfWeek.MONDAY)
                    "一二三四五六日".forEachIndexed { i, name ->
                        val date = monday.plusDays(i.toLong()).toString()
                        // The string comparison date > todayDate marks future days. It is correct
                        // because both sides are zero-padded ISO dates, which sort the same as the
                        // dates themselves.
                        val status = WeekDayStatus(name.toString(), date, date == todayDate, date in stats.completedDates, date > todayDate)
                        Box(
                            modifier = Modifier.weight(1f)
                                .background(if (status.hasTrained) brandGreen else Color.Transparent, RoundedCornerShape(10.dp)),
                            contentAlignment = Alignment.Center
                        ) { WeekDayStatusContent(status).Content() }
                    }
                }
            }
        }
        item {
            DashboardCard {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    WeeklyFrequencySummary(stats.avgWeeklyDays, stats.thisWeekDaysCount)
                    // The month length, from 28 to 31, is passed alongside this month's count and
                    // the monthly average.
                    WorkoutFrequencyStatsContent(stats.avgMonthlyDays, stats.thisMonthDaysCount, YearMonth.from(today).lengthOfMonth())()
                    // The total counts distinct completed dates, not sessions.
                    WorkoutFrequencyTotalDaysContent(stats.completedDates.size).Content()
                }
                StatsTabsRow(context, statsTab)
                // Tab 0 draws the last eight weeks as bars; otherwise every month with training is
                // listed, newest first.
                if (statsTab.intValue == 0) {
                    WeeklyFrequencyBarsContent(stats.recentWeeks)
                } else {
                    stats.months.forEach { month ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(month.displayLabel, style = MaterialTheme.typography.bodyMedium)
                            Surface(shape = RoundedCornerShape(8.dp), color = brandGreenLight) { MonthlyFrequencyLabel(month) }
                        }
                    }
                    // months is empty only when no session is COMPLETED.
                    if (stats.months.isEmpty()) Text("暂无训练记录", modifier = Modifier.padding(8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        item {
            DashboardCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Month navigation has no bounds in either direction; visibleMonth resets to
                    // today's month when todayDate changes.
                    IconButton(onClick = { visibleMonth = visibleMonth.minusMonths(1) }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "上个月")
                    }
                    Text(
                        "${visibleMonth.year}年${visibleMonth.monthValue}月",
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Black,
                        color = brandGreenDark
                    )
                    IconButton(onClick = { visibleMonth = visibleMonth.plusMonths(1) }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "下个月")
                    }
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    "一二三四五六日".forEach {
                        Text("$it", modifier = Modifier.weight(1f), fontSize = 11.sp, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // Using the month as targetState makes each month change animate between two
                // heatmap grids.
                AnimatedContent(targetState = visibleMonth, label = "heatmap") { month ->
                    CalendarHeatmapContent(
                        rows = monthRows(month),
                        selectedDateStr = selectedDateStr.value,
                        sessions = allSessions,
                        onSelectDate = { selectedDateStr.value = it },
                        todayDateStr = todayDate
                    )
                }
            }
        }
        item {
            // The selected-date item receives the editing state. Writing a date into it there
            // opens the history editor below.
            SelectedDateItem(selectedSession, selectedDateStr, selectedSessionSets, todayDateState, editingDateStr).Content(this)
        }
        item { AchievementsSection(achievements, achievementSummary) }
        item { Spacer(Modifier.height(16.dp)) }
    }

    // isNotBlank is the open condition; the dialog's close lambda sets the state back to "".
    if (editingDateStr.value.isNotBlank()) {
        HistoryDateEditDialog(editingDateStr, days, viewModel)
    }
}

@Composable
private fun DashboardCard(content: @Composable () -> Unit) {
    // The horizontal padding insets every dashboard card from the screen edges the same way.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/** 今日训练：未开始时选训练日并开始（经倒计时）或选择休息；已完成或休息时可撤销。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TodayCard(
    todaySession: WorkoutSession?,
    days: List<TrainingDay>,
    nextRecommendedDay: TrainingDay?,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    onCountdownTargetSelected: (TrainingDay) -> Unit,
    onChooseTodayRest: () -> Unit,
    onUndoTodaySession: () -> Unit
) {
    DashboardCard {
        // A null session shows the day picker. Any other session reaching here is not IN_PROGRESS,
        // because HomeScreen routes that status to WorkoutScreen.
        if (todaySession == null) {
            // The pick lives only inside this branch, so it is dropped once a session exists and
            // starts fresh if that session is undone.
            var pickedDayId by remember { mutableStateOf<Long?>(null) }
            // Fallback order: the explicit pick if that day still exists, then the recommended
            // day, then the first day. It is null only when days is empty, which disables the
            // start button.
            val picked = days.find { it.id == pickedDayId } ?: nextRecommendedDay ?: days.firstOrNull()
            Text("今日训练", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                days.forEach { day ->
                    FilterChip(
                        selected = day.id == picked?.id,
                        onClick = { pickedDayId = day.id },
                        label = { Text(if (day.id == nextRecommendedDay?.id) "${day.name} · 推荐" else day.name) },
                        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = brandGreenLight, selectedLabelColor = brandGreenDark)
                    )
                }
            }
            if (picked != null) {
                Text(
                    templatesByDay[picked.id].orEmpty().joinToString(" · ") { it.name },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chosen day goes to onCountdownTargetSelected; the session is not started
                // here.
                Button(
                    onClick = { picked?.let(onCountdownTargetSelected) },
                    enabled = picked != null,
                    colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                ) { Text("开始训练", fontWeight = FontWeight.Bold) }
                OutlinedButton(onClick = onChooseTodayRest) { Text("今天休息", color = brandGreenDark) }
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    when {
                        // COMPLETED is tested first, so a completed session reads as completed
                        // even if isRestDay is set.
                        todaySession.status == "COMPLETED" ->
                            "✅ 今日训练已完成：${todaySession.dayName}（${todaySession.totalSetsCompleted} 组）"
                        // A session counts as rest by either the isRestDay flag or the REST
                        // status. Any other status shows just the day name.
                        todaySession.isRestDay || todaySession.status == "REST" -> "😴 今天是休息日"
                        else -> todaySession.dayName
                    },
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    color = brandGreenDark
                )
                // Undo is offered for every session shown in this branch: completed, rest or
                // otherwise.
                TextButton(onClick = onUndoTodaySession) { Text("撤销") }
            }
        }
    }
}

/** 补录过去某天：按计划日生成已完成的训练、设为休息日，或清除记录。 */
@Composable
private fun HistoryDateEditDialog(editingDateStr: MutableState<String>, days: List<TrainingDay>, viewModel: MainViewModel) {
    // The dialog exists only while this string is non-blank, so date is always the day being
    // edited.
    val date = editingDateStr.value
    // This is the training day chosen inside the dialog. It is kept for this dialog's lifetime and
    // reset when the dialog is composed again.
    val selectedDayForWorkout = remember { mutableStateOf<TrainingDay?>(null) }
    // Blanking the shared state closes the dialog, because HomeDashboard composes it only for a
    // non-blank date.
    val close = { editingDateStr.value = "" }
    AlertDialog(
        onDismissRequest = close,
        title = { Text("编辑 $date") },
        text = {
            HistoryDateEditDialogContent(days, selectedDayForWorkout) { day ->
                viewModel.recordRetroactiveWorkout(date, day)
                // Each of the three writes closes the dialog right after calling the view model,
                // so a second tap cannot repeat it.
                close()
            }
        },
        confirmButton = {
            TextButton(onClick = { viewModel.setHistoricalDayAsRest(date); close() }) { Text("设为休息日") }
        },
        dismissButton = {
            Row {
                // Clearing the record and cancelling both close the dialog; only clearing touches
                // stored data.
                TextButton(onClick = { viewModel.clearHistoricalDayRecord(date); close() }) { Text("清除记录") }
                TextButton(onClick = close) { Text("取消") }
            }
        }
    )
}

/** 成就：段位、解锁数与积分，以及每个成就的进度。 */
@Composable
private fun AchievementsSection(achievements: List<Achievement>, summary: AchievementSummary?) {
    DashboardCard {
        Text("🏆 成就", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
        // Without a summary the rank, counts and overall bar are hidden, and only the achievement
        // cards show.
        if (summary != null) {
            Text("段位：${summary.rankTitle}", fontWeight = FontWeight.Bold, color = brandGreenDark)
            Text(
                "已解锁 ${summary.unlockedCount}/${summary.totalCount} · 积分 ${summary.totalPoints}/${summary.maxPoints}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // unlockedRate is read as a percentage, so 75 fills three quarters of the bar.
            LinearProgressIndicator(
                progress = { summary.unlockedRate / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = brandGreen
            )
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys are achievement ids, and no content type is set beyond NoContentType.
            items(achievements, key = { it.id }, contentType = NoContentType) { a ->
                Surface(
                    modifier = Modifier.width(140.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(if (a.isUnlocked) a.tier.bgGradientStartHex else 0xFFF3F4F6)
                ) {
                    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("${a.icon} ${a.title}", fontWeight = FontWeight.Bold, maxLines = 1, fontSize = 13.sp)
                        Text("${a.tier.icon} ${a.tier.label} · ${a.category.label}", fontSize = 10.sp, color = Color(a.tier.badgeColorHex))
                        Text(a.description, fontSize = 10.sp, maxLines = 2, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // progressPercent is likewise a 0–100 value divided into the indicator's
                        // 0–1 range.
                        LinearProgressIndicator(
                            progress = { a.progressPercent / 100f },
                            modifier = Modifier.fillMaxWidth(),
                            color = if (a.isUnlocked) brandGreen else Color(a.tier.badgeColorHex)
                        )
                        Text("${a.currentProgress}/${a.maxProgress}", fontSize = 10.sp)
                    }
                }
            }
        }
    }
}

/** 日历热力图的行：从周一开始，每行 7 天；首行用上月日期补齐，末行可不满。 */
internal fun monthRows(month: YearMonth): List<List<String>> {
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday. Subtracting value − 1 days reaches
    // the Monday on or before the 1st.
    val first = month.atDay(1)
    val start = first.minusDays((first.dayOfWeek.value - 1).toLong())
    val last = month.atEndOfMonth()
    // The sequence stops after the last day of the month, so no next-month dates are added. For
    // example, a 30-day month starting on a Wednesday yields 2 + 30 = 32 dates, which give rows of
    // 7, 7, 7, 7 and 4.
    return generateSequence(start) { it.plusDays(1) }
        .takeWhile { !it.isAfter(last) }
        .map { it.toString() }
        .chunked(7)
        .toList()
}

/**
 * Holds the completed-date figures; every count here is distinct dates, never sessions.
 */
internal class FrequencyStats(
    val completedDates: Set<String>,
    val thisWeekDaysCount: Int,
    val avgWeeklyDays: Double,
    val recentWeeks: List<WeeklyFrequencyStat>,
    val thisMonthDaysCount: Int,
    val avgMonthlyDays: Double,
    val months: List<MonthlyFrequencyStat>
)

/**
 * 训练频次：只算已完成的日期。周均和月均从第一次训练所在的周/月算到本周/本月；近 8 周画柱状图。
 */
internal fun frequencyStats(sessions: List<WorkoutSession>, today: LocalDate): FrequencyStats {
    /**
     * distinct makes several completed sessions on one day count once. Sessions with other
     * statuses are ignored, and a non-ISO date string throws.
     */
    val dates = sessions.filter { it.status == "COMPLETED" }.map { LocalDate.parse(it.date) }.distinct()
    val thisMonday = today.with(DayOfWeek.MONDAY)
    val thisMonth = YearMonth.from(today)
    /**
     * Each date is grouped under its week's Monday, the same key used to look up this week and the
     * recent weeks.
     */
    val byWeek = dates.groupingBy { it.with(DayOfWeek.MONDAY) }.eachCount()
    val byMonth = dates.groupingBy { YearMonth.from(it) }.eachCount()
    val first = dates.minOrNull()
    /**
     * The span is inclusive: a first training in this week gives 1, and one three weeks earlier
     * gives 4. With no completed dates it is 0, which the average below turns into 0.0.
     */
    val weeksSpanned = first?.let { ChronoUnit.WEEKS.between(it.with(DayOfWeek.MONDAY), thisMonday) + 1 } ?: 0
    /**
     * Months are counted the same way. For example, 6 dates with the first two months back span 3
     * months, for an average of 2.0.
     */
    val monthsSpanned = first?.let { ChronoUnit.MONTHS.between(YearMonth.from(it), thisMonth) + 1 } ?: 0
    /**
     * 7 downTo 0 lists the oldest week first and ends with the current week, labelled 本周; earlier
     * weeks show their Monday as month/day.
     */
    val recentWeeks = (7 downTo 0).map { back ->
        val monday = thisMonday.minusWeeks(back.toLong())
        WeeklyFrequencyStat(
            label = if (back == 0) "本周" else "${monday.monthValue}/${monday.dayOfMonth}",
            daysCount = byWeek[monday] ?: 0,
            isCurrentWeek = back == 0
        )
    }
    /**
     * The averages divide by a span only when it is positive. For example, 10 dates across a
     * 4-week span average 2.5.
     */
    return FrequencyStats(
        completedDates = dates.map { it.toString() }.toSet(),
        thisWeekDaysCount = byWeek[thisMonday] ?: 0,
        avgWeeklyDays = if (weeksSpanned > 0) dates.size.toDouble() / weeksSpanned else 0.0,
        recentWeeks = recentWeeks,
        thisMonthDaysCount = byMonth[thisMonth] ?: 0,
        avgMonthlyDays = if (monthsSpanned > 0) dates.size.toDouble() / monthsSpanned else 0.0,
        months = byMonth.keys.sortedDescending().map { MonthlyFrequencyStat(it.toString(), "${it.year}年${it.monthValue}月", byMonth.getValue(it)) }
    )
}
