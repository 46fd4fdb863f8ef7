/*
 * Tests the habit tab inside MainActivity under Robolectric, plus the pure habitStats30 rules and
 * a direct view-model toggle. Fixtures are written straight into the habit DAO before the tab
 * opens, as a habit with check-ins on day offsets from today. Assertions poll DAO rows or screen
 * text for up to five seconds after each UI action, since writes land asynchronously. The rule
 * chain empties both tables before the activity starts, runs the main dispatcher unconfined during
 * the test, and closes the database afterwards.
 */
package com.dradavel.ui

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.closeDatabase
import com.dradavel.data.AppDatabase
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.ui.screens.habitStats30
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class HabitScreenTest {
    /**
     * A getter, so the application context is fetched on each use.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Wrapped by the chain below rather than registered by itself, so the table clearing runs
     * before the activity launches.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    // AppDatabase keeps one instance per process and its rows outlive a test here: each test
    // starts on empty tables and closes the instance once the app has stopped. After the first
    // test the main looper no longer runs the view model's resumed coroutines, so they run
    // unconfined.
    @get:Rule
    val chain: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Check-ins are cleared before habits. This runs before base.evaluate(), and so
                // before the inner activity rule starts the app.
                runBlocking { dao.deleteAllCheckIns(); dao.deleteAllHabits() }
                Dispatchers.setMain(Dispatchers.Unconfined)
                // The finally block restores the dispatcher and closes the database even when the
                // test fails.
                try { base.evaluate() } finally { Dispatchers.resetMain(); closeDatabase(app) }
            }
        }
    }.around(rule)

    /**
     * A getter, so each use asks AppDatabase.get again instead of holding an instance across the
     * close in the chain.
     */
    private val dao get() = AppDatabase.get(app).habitDao()

    /**
     * Adds the offset in days to now, so the date rolls across month and year ends. For example, 0
     * is today and −1 is yesterday.
     */
    private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    /**
     * archived is positional because checked is a vararg after it. The call returns the new habit
     * id and writes one check-in per offset.
     */
    private fun habit(name: String, archived: Boolean = false, vararg checked: Int): Long = runBlocking {
        dao.insertHabit(Habit(name = name, icon = "💧", isArchived = archived)).also { id ->
            checked.forEach { dao.insertCheckIn(HabitCheckIn(habitId = id, date = day(it))) }
        }
    }

    /**
     * The synchronous DAO queries are blocked on so they can be polled inside waitUntil.
     */
    private fun habits() = runBlocking { dao.getAllHabitsSync() }
    private fun checkIns() = runBlocking { dao.getAllCheckInsSync() }

    // Waits until the screen shows (or no longer shows) the text: the lists follow the database.
    private fun shows(text: String, present: Boolean = true) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

    private fun openTab() {
        rule.onNodeWithContentDescription("习惯").performClick()
        rule.waitForIdle()
    }

    private fun openDetail(name: String) {
        shows(name)
        rule.onNodeWithText(name).performClick()
        // No wait is made here, so the click must have composed the detail screen by the time it
        // returns.
        rule.onNodeWithText("数据统计").assertExists()
    }

    // The edit dialog's title and button texts, written as the dialog writes them.
    private companion object {
        const val TITLE_NEW = "\u65b0\u5efa\u4e60\u60ef"
        const val TITLE_EDIT = "\u4fee\u6539\u4e60\u60ef"
        const val SAVE_NEW = "\u521b\u5efa\u5e76\u52a0\u5165"
        const val SAVE_EDIT = "\u4fdd\u5b58\u4fee\u6539"
    }

    @Test
    fun showsActiveHabitsWithTodaysState() {
        // Only 喝水 is checked today and the archived habit is hidden, so the summary reads 1 of 2.
        habit("喝水", false, 0)
        habit("读书")
        habit("旧习惯", true)
        openTab()
        shows("今日已完成 1 / 2")
        rule.onNodeWithText("✓ 已打卡").assertExists()
        rule.onNodeWithText("打卡").assertExists()
        rule.onNodeWithText("旧习惯").assertDoesNotExist()
    }

    @Test
    fun addsBlankAndTemplateHabits() {
        openTab()
        rule.onNodeWithText("添加习惯").performClick()
        rule.onNodeWithText("自定义习惯").performClick()
        rule.onNodeWithText(TITLE_NEW).assertExists()
        // The first editable field in the dialog is the name.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("冥想")
        rule.onNodeWithText(SAVE_NEW).performClick()
        rule.waitUntil(5000) { habits().size == 1 }
        rule.onNodeWithText("添加习惯").performClick()
        rule.onNodeWithText("睡前阅读").performClick()
        rule.onNodeWithText(SAVE_NEW).performClick()
        rule.waitUntil(5000) { habits().size == 2 }
        // Destructuring expects exactly two rows, with the blank habit first.
        val (blank, fromTemplate) = habits()
        // The defaults of a blank habit: icon 😊, section ANYTIME, and today as the start date.
        assertEquals(listOf("冥想", "😊", "ANYTIME", day(0)), listOf(blank.name, blank.icon, blank.section, blank.startDate))
        assertEquals(listOf("睡前阅读", "📖", "NIGHT", "#9C27B0"), listOf(fromTemplate.name, fromTemplate.icon, fromTemplate.section, fromTemplate.colorHex))
        shows("冥想")
    }

    @Test
    fun editsAHabit() {
        val id = habit("喝水")
        openTab()
        openDetail("喝水")
        rule.onNodeWithContentDescription("更多操作").performClick()
        rule.onNodeWithText("编辑习惯").performClick()
        rule.onNodeWithText(TITLE_EDIT).assertExists()
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("喝八杯水")
        rule.onNodeWithText(SAVE_EDIT).performClick()
        rule.waitUntil(5000) { habits().single().name == "喝八杯水" }
        // Editing keeps the same row id rather than inserting a new habit.
        assertEquals(id, habits().single().id)
    }

    @Test
    fun deletesAHabitWithItsCheckIns() {
        habit("喝水", false, 0, -1)
        habit("读书", false, -1)
        openTab()
        openDetail("喝水")
        rule.onNodeWithContentDescription("更多操作").performClick()
        rule.onNodeWithText("删除习惯").performClick()
        rule.waitUntil(5000) { habits().size == 1 }
        // Deleting 喝水 removes both of its check-ins. Only 读书's check-in from yesterday remains.
        assertEquals(listOf(day(-1)), checkIns().map { it.date })
        shows("喝水", false)
    }

    @Test
    fun checksInTodayAndCancels() {
        habit("喝水")
        openTab()
        shows("打卡")
        rule.onNodeWithText("打卡").performClick()
        rule.waitUntil(5000) { checkIns().map { it.date } == listOf(day(0)) }
        shows("✓ 已打卡")
        rule.onNodeWithText("✓ 已打卡").performClick()
        rule.waitUntil(5000) { checkIns().isEmpty() }
        shows("打卡")
    }

    @Test
    fun togglesADayInTheMonthCalendar() {
        habit("喝水")
        openTab()
        openDetail("喝水")
        // The first of the current month. The calendar cell labelled "1" toggles that date on,
        // then off again.
        val first = day(0).substring(0, 8) + "01"
        rule.onNodeWithText("1").performClick()
        rule.waitUntil(5000) { checkIns().map { it.date } == listOf(first) }
        rule.onNodeWithText("1").performClick()
        rule.waitUntil(5000) { checkIns().isEmpty() }
    }

    @Test
    fun archivesAndRestoresAHabit() {
        habit("喝水")
        openTab()
        shows("归档")
        rule.onNodeWithText("归档").performClick()
        // Archiving flags the row instead of deleting it, so single() still finds the habit.
        rule.waitUntil(5000) { habits().single().isArchived }
        shows("打卡", false)
        shows("查看已归档习惯 (1)")
        rule.onNodeWithText("查看已归档习惯 (1)").performClick()
        rule.onNodeWithText("恢复").performClick()
        rule.waitUntil(5000) { !habits().single().isArchived }
        shows("打卡")
    }

    @Test
    fun opensDetailWithCalendarAndStatistics() {
        // All four check-ins fall inside the 30-day window, and 4 / 30 rounds down to 13%. Today
        // back to −2 is a run of 3 days, ended by the gap at −3.
        habit("喝水", false, 0, -1, -2, -4)
        openTab()
        openDetail("喝水")
        val cal = Calendar.getInstance()
        // The month header follows the device calendar's current year and month.
        rule.onNodeWithText("${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月").assertExists()
        rule.onNodeWithText("4 天").assertExists()
        rule.onNodeWithText("4 次").assertExists()
        rule.onNodeWithText("13%").assertExists()
        rule.onNodeWithText("3 天").assertExists()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.onNodeWithText("数据统计").assertDoesNotExist()
    }

    // Streak and rate rules: an unchecked today does not break the streak, a gap does; the
    // window is today and the 29 days before; the rate rounds down.
    @Test
    fun streakAndRateRules() {
        // Index 0 counts check-in days in the window, so −30 falls outside and it is 3. Index 2 is
        // the rate, 3 / 30 = 10%. Index 3 is the current streak, 2, because the unchecked today is
        // forgiven. A lone check-in today gives 1 / 30, which rounds down to 3%.
        assertEquals(listOf(3, 3, 10, 2), habitStats30(listOf(day(-1), day(-2), day(-4), day(-30)), day(0)).toList())
        assertEquals(listOf(1, 1, 3, 1), habitStats30(listOf(day(0)), day(0)).toList())
        assertEquals(listOf(0, 0, 0, 0), habitStats30(emptyList(), day(0)).toList())
        // Forty consecutive days still count only 30 inside the window.
        assertEquals(30, habitStats30((0 until 40).map { day(-it) }, day(0))[0])
    }

    // Toggling a past date touches only that habit's check-in on that date.
    @Test
    fun togglingAPastDateLeavesOtherHabitsAlone() {
        val a = habit("喝水", false, -3)
        val b = habit("读书", false, -5)
        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // 读书 already has a check-in at −5. Toggling 喝水 on that date adds a third row, and toggling
        // again removes only that row.
        vm.toggleHabitCheckIn(a, day(-5))
        rule.waitUntil(5000) { checkIns().size == 3 }
        vm.toggleHabitCheckIn(a, day(-5))
        rule.waitUntil(5000) { checkIns().size == 2 }
        assertEquals(setOf(a to day(-3), b to day(-5)), checkIns().map { it.habitId to it.date }.toSet())
    }
}
