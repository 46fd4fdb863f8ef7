/*
 * Tests the home screen's workout flow, dashboard and calendar, plus the pure frequencyStats and
 * monthRows helpers. Tests act through visible text and also call the view model directly to seed
 * data or to set today's date. waitVm idles the main looper on every poll because Room posts
 * results there. passSeconds advances both the Compose clock and the looper, so countdowns and
 * rest timers run. The database is closed after each test through the rule chain, and a tall
 * qualifier on chosen tests keeps the whole dashboard composed.
 */
package com.dradavel.ui

import android.os.Looper
import android.os.Vibrator
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.closeDatabase
import com.dradavel.data.WorkoutSession
import com.dradavel.ui.screens.frequencyStats
import com.dradavel.ui.screens.monthRows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.rules.RuleChain
import org.junit.rules.ExternalResource
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w393dp-h851dp")
class HomeScreenTest {
    // A tall screen keeps the whole dashboard, calendar included, composed.
    private companion object { const val TALL = "w393dp-h2400dp" }

    /**
     * Wrapped by the chain below, so the database close runs after the activity is gone.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    // After the activity is gone: close the database (and drop lifecycle's view-model factory).
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() {
            closeDatabase(ApplicationProvider.getApplicationContext())
        }
    }).around(rule)
    /**
     * A getter, so it is resolved from the activity's provider on each use; that is the same view
     * model the screen reads.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    // Room answers on its own threads and posts to the main looper, which the rule does not idle.
    private fun waitVm(check: () -> Boolean) = rule.waitUntil(10_000) {
        // Without this idle, results posted to the main looper would never reach the state being
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives Room's own threads time to progress between polls.
        Thread.sleep(5)
        check()
    }
    private fun waitFor(text: String) = waitVm { has(text) }
    private fun waitGone(text: String) = waitVm { !has(text) }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun sets() = vm.todaySets.value

    /** Moves both clocks: Compose effects (countdowns) and the main looper (rest timer). */
    private fun passSeconds(seconds: Long) = repeat(seconds.toInt()) {
        rule.mainClock.advanceTimeBy(1_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Starts today's workout on the recommended day and picks the first exercise with [count] sets. */
    private fun startWithExercise(count: Int) {
        waitFor("第1天 (胸) · 推荐")
        click("开始训练")
        // Four seconds carries the start countdown through to the exercise picker.
        passSeconds(4)
        waitFor("选择下一个动作")
        click("器械卧推")
        // Choosing the set count builds the sets and shows the warm-up heading.
        waitFor("${count}组")
        click("${count}组")
        waitFor("🔥 热身激活组")
    }

    private fun completeAndSkipRest() {
        // Completing a set starts a rest, which "跳过休息" ends at once.
        click("完成本组")
        waitFor("跳过休息")
        click("跳过休息")
    }

    @Test
    fun settingsOpenFromGoAndCloseWithDoneOrBack() {
        rule.onNodeWithContentDescription("设置").performClick()
        waitFor("设置中心")
        click("完成")
        waitGone("设置中心")
        rule.onNodeWithContentDescription("设置").performClick()
        waitFor("设置中心")
        // Back is sent through the dispatcher on the UI thread. It should close settings without
        // finishing the activity.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitGone("设置中心")
        assertFalse(rule.activity.isFinishing)
    }

    @Test
    fun startTodayThroughCountdownOrCancelIt() {
        waitFor("第1天 (胸) · 推荐")
        // The default days are inserted one after another.
        waitVm { rule.onAllNodesWithText("第2天 (背)", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The day label is nested inside a merged node, so it is found in the unmerged tree.
        rule.onNodeWithText("第2天 (背)", useUnmergedTree = true).performClick()
        click("开始训练")
        waitFor("即将开始：第2天 (背)")
        click("取消")
        waitGone("即将开始：第2天 (背)")
        // After the cancel, five seconds pass, longer than the countdown, to show that no session
        // starts.
        passSeconds(5)
        assertNull(vm.todaySession.value)

        click("开始训练")
        passSeconds(4)
        waitFor("选择下一个动作")
        assertEquals("第2天 (背)", vm.todaySession.value!!.dayName)
        assertEquals("IN_PROGRESS", vm.todaySession.value!!.status)
        // The countdown's "GO!" text must be gone once the workout runs.
        assertFalse(has("GO!"))
    }

    @Test
    fun restDayThenUndo() {
        waitFor("今天休息")
        click("今天休息")
        waitFor("😴 今天是休息日")
        assertEquals("REST", vm.todaySession.value!!.status)
        click("撤销")
        waitFor("今日训练")
        assertNull(vm.todaySession.value)
    }

    @Test
    fun pickExerciseCompleteSetsWithSmartRestAndAlarm() {
        startWithExercise(3)
        // Three working sets plus one warm-up set make 4.
        assertEquals(4, sets().size)
        // Warm-up: its own 45 s rest, then the alarm until dismissed.
        click("完成本组")
        waitFor("0:45")
        // Passing 46 seconds goes beyond the 45-second rest, so the end-of-rest alarm fires and
        // vibrates.
        passSeconds(46)
        waitFor("休息结束")
        val vibrator = shadowOf(rule.activity.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        click("知道了")
        waitGone("休息结束")
        assertFalse(vibrator.isVibrating)
        // Set 1 of 3 rests the regular time, set 2 (before the final set) the pre-final time.
        waitFor("第 1 / 3 组")
        click("完成本组")
        waitFor("1:00")
        click("跳过休息")
        waitFor("第 2 / 3 组")
        click("完成本组")
        waitFor("2:00")
        waitVm { sets().count { it.isCompleted } == 3 }
        // The warm-up rests 45 seconds, set 1 the regular 60, and set 2 the pre-final 120.
        assertEquals(listOf(45, 60, 120), sets().filter { it.isCompleted }.map { it.targetRestSeconds })
    }

    @Test
    fun adjustWeightAndRepsForThisSetOrTheRemaining() {
        startWithExercise(3)
        click("47kg")
        waitFor("\u540c\u6b65\u5e94\u7528\u5230\u5269\u4f59 3 \u7ec4")
        click("自重")
        // The dialog has one toggleable node, the sync switch. Clicking it confines the change to
        // this set, as the next lines check.
        rule.onNode(isToggleable()).performClick()
        click("确认")
        waitVm { sets()[0].weight == "自重" }
        assertEquals(listOf("47kg", "47kg", "47kg"), sets().drop(1).map { it.weight })

        click("自重")
        waitFor("\u540c\u6b65\u5e94\u7528\u5230\u5269\u4f59 3 \u7ec4")
        // The second edit leaves the switch as it is, so the change applies to every set.
        rule.onNode(hasText("自重") and hasAnyAncestor(isDialog())).performClick()
        click("确认")
        waitVm { sets().all { it.weight == "50kg" } }
    }

    @Test
    fun openingTheWheelKeepsASetAbove250Kg() {
        startWithExercise(3)
        // The weight is set beyond 250 kg through the view model. The test then expects the wheel
        // to keep 255 kg, so +1.0 gives 256.
        vm.adjustSetWeightAndReps(sets()[0], "255kg", 10, true)
        waitFor("255kg")
        click("255kg")
        waitFor("+1.0")
        click("+1.0")
        click("确认")
        waitVm { sets()[0].weight == "256kg" }
    }

    @Test
    fun switchToAnAlternative() {
        waitVm { vm.allActiveTemplates.value.size >= 2 }
        vm.allActiveTemplates.value.filter { it.name == "器械卧推" || it.name == "杠铃卧推" }
            .forEach { vm.updateExerciseTemplate(it.copy(altGroupId = 9L)) }
        waitVm { vm.allActiveTemplates.value.count { it.altGroupId == 9L } == 2 }
        startWithExercise(2)
        click("替换动作")
        waitFor("替换为")
        click("杠铃卧推")
        waitVm { sets().all { it.exerciseName == "杠铃卧推" } }
        waitFor("杠铃卧推")
    }

    @Test
    fun repickTheCurrentExercise() {
        startWithExercise(2)
        completeAndSkipRest()
        click("重新选择动作")
        waitFor("选择下一个动作")
        // Repicking keeps the completed warm-up and drops the unfinished sets of the exercise.
        waitVm { sets().size == 1 }
        assertTrue(sets().single().isCompleted)
    }

    @Test
    fun finishAfterTheCurrentExerciseWithCelebration() {
        startWithExercise(2)
        click("结束训练")
        // The finish button is disabled while its label shows a countdown. After four seconds it
        // reads "完成训练" and can be clicked.
        rule.onNodeWithText("完成训练 (3)").assertIsNotEnabled()
        passSeconds(4)
        click("完成训练")
        waitFor("完成本动作后将结束训练")
        // Finishing after the current exercise leaves the session in progress until its last set.
        assertEquals("IN_PROGRESS", vm.todaySession.value!!.status)
        // Two sets are completed with the rest skipped. Completing the third set, the last, ends
        // the workout with the celebration; the warm-up plus two working sets give the 3 sets
        // shown.
        repeat(2) { completeAndSkipRest() }
        click("完成本组")
        waitFor("🎉 今日训练达成！")
        waitVm { vm.todaySession.value?.status == "COMPLETED" }
        click("太棒了")
        waitFor("✅ 今日训练已完成：第1天 (胸)（3 组）")
    }

    @Test
    fun suspendEndsAtOnceWithoutCelebration() {
        startWithExercise(2)
        completeAndSkipRest()
        click("结束训练")
        // Suspending ends at once with only the completed warm-up recorded, so 1 set is shown.
        click("中止训练")
        waitVm { vm.todaySession.value?.status == "COMPLETED" }
        waitFor("✅ 今日训练已完成：第1天 (胸)（1 组）")
        assertFalse(has("🎉 今日训练达成！"))
    }

    @Test
    @Config(qualifiers = TALL)
    fun dashboardWeekFrequencyHeatmapAndSelectedDate() {
        // The app seeds three plan days by default.
        waitVm { vm.activeDays.value.size == 3 }
        val (day1, day2) = vm.activeDays.value
        // Overriding todayDateStr moves the dashboard's today to a fixed date, so the week strip
        // and month follow it.
        vm.todayDateStr.value = "2026-10-14"
        vm.recordRetroactiveWorkout("2026-10-12", day1)
        vm.recordRetroactiveWorkout("2026-10-01", day2)
        vm.recordRetroactiveWorkout("2026-09-25", day1)
        waitVm { vm.allSessions.value.size == 3 }
        waitFor("2026年10月")
        // Week strip: Monday the 12th is trained, today (Wednesday) is marked.
        assertEquals(1, rule.onAllNodesWithText("✓").fetchSemanticsNodes().size)
        waitFor("今")
        click("月度历史")
        waitFor("2026年9月")
        // One month shows two trained days and the other shows one.
        rule.onNodeWithText("训练 2 天").assertExists()
        rule.onNodeWithText("训练 1 天").assertExists()
        // Heatmap: National Day week off, one make-up workday.
        assertEquals(7, rule.onAllNodesWithText("休").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("补").fetchSemanticsNodes().size)
        // Day 10 is the make-up workday and shows its label. Day 12 shows that workout's recorded
        // sets.
        click("10")
        waitFor("调休补班")
        click("12")
        waitFor("热身: 47kg×10")
        rule.onNodeWithText("已完成").assertExists()
        rule.onNodeWithText("2组: 47kg×10").assertExists()
        rule.onNodeWithContentDescription("上个月").performClick()
        waitFor("2026年9月")
    }

    @Test
    @Config(qualifiers = TALL)
    fun editPastDateAsPlanDayRestOrCleared() {
        waitVm { vm.activeDays.value.size == 3 }
        vm.todayDateStr.value = "2026-10-14"
        waitFor("2026年10月")
        click("13")
        waitFor("编辑")
        click("编辑")
        waitFor("编辑 2026-10-13")
        // onLast picks the day option inside the edit sheet rather than the same label on the
        // dashboard's plan row.
        rule.onAllNodesWithText("第2天 (背)").onLast().performClick()
        click("补录为已完成训练")
        waitVm { vm.allSessions.value.any { it.date == "2026-10-13" && it.status == "COMPLETED" && it.dayName == "第2天 (背)" } }
        click("编辑")
        click("设为休息日")
        waitVm { vm.allSessions.value.any { it.date == "2026-10-13" && it.status == "REST" } }
        click("编辑")
        click("清除记录")
        waitVm { vm.allSessions.value.none { it.date == "2026-10-13" } }
    }

    @Test
    fun achievementsWithProgressAndRank() {
        waitVm { vm.activeDays.value.size == 3 }
        // A workout recorded for yesterday gives at least one achievement some progress.
        vm.recordRetroactiveWorkout(LocalDate.now().minusDays(1).toString(), vm.activeDays.value[0])
        waitVm { vm.achievementsData.value.first.any { it.currentProgress > 0 } }
        // The first scrollable container holds the dashboard, and it is scrolled until the
        // achievements section is composed.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("🏆 成就"))
        waitVm {
            val s = vm.achievementsData.value.second
            has("段位：${s.rankTitle}") && has("已解锁 ${s.unlockedCount}/${s.totalCount} · 积分 ${s.totalPoints}/${s.maxPoints}")
        }
        val list = vm.achievementsData.value.first
        val first = list.first()
        rule.onNodeWithText("${first.icon} ${first.title}").assertExists()
        rule.onAllNodesWithText("${first.currentProgress}/${first.maxProgress}")[0].assertExists()
    }

    @Test
    fun frequencyAveragesSpanFromTheFirstWorkoutAndHeatmapWeeksStartOnMonday() {
        fun done(date: String) = WorkoutSession(date = date, status = "COMPLETED")
        val stats = frequencyStats(
            listOf(done("2026-09-30"), done("2026-10-12"), done("2026-10-14"), WorkoutSession(date = "2026-10-13", status = "REST")),
            LocalDate.parse("2026-10-14")
        )
        // Three workouts over the weeks of Sep 28, Oct 5 and Oct 12, and over two months.
        assertEquals(1.0, stats.avgWeeklyDays, 1e-9)
        // Weekly: 3 workouts over 3 weeks = 1.0. Monthly: 3 over 2 months = 1.5. The REST session
        // counts nowhere.
        assertEquals(1.5, stats.avgMonthlyDays, 1e-9)
        assertEquals(2, stats.thisWeekDaysCount)
        // recentWeeks lists eight weeks, oldest first. The last is this week with 2 workouts, the
        // week before has none, and the one before that has 1.
        assertEquals(listOf(0, 0, 0, 0, 0, 1, 0, 2), stats.recentWeeks.map { it.daysCount })
        val rows = monthRows(YearMonth.of(2026, 10))
        // Rows start on the Monday on or before the 1st, so the first row is filled with the
        // previous month's last days. Only the last row may be shorter than 7, and it ends on the
        // month's last day.
        assertEquals(listOf("2026-09-28", "2026-09-29", "2026-09-30", "2026-10-01"), rows.first().take(4))
        assertEquals("2026-10-31", rows.last().last())
        assertTrue(rows.dropLast(1).all { it.size == 7 })
    }
}
