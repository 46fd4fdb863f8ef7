/*
 * Tests the sleep tab of MainActivity: moving between dates and picking from the calendar,
 * recording and editing a night, deleting a record, and statistics per period. It also tests two
 * plain functions, one for duration and one for period filtering. Rows are seeded through the
 * sleep DAO with dates relative to today from day(offset). UI tests open the tab and then wait
 * with shows, because the lists update asynchronously. The rule chain clears sleep records before
 * each test and runs the test on an Unconfined main dispatcher, then restores the dispatcher and
 * closes the database.
 */
package com.dradavel.ui

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.closeDatabase
import com.dradavel.data.AppDatabase
import com.dradavel.data.SleepRecord
import com.dradavel.ui.screens.SleepStatsPeriod
import com.dradavel.ui.screens.sleepRecordsInPeriod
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
class SleepScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val rule = createAndroidComposeRule<MainActivity>()

    // AppDatabase keeps one instance per process and its rows outlive a test here: each test
    // starts on empty tables and closes the instance once the app has stopped. After the first
    // test the main looper no longer runs the view model's resumed coroutines, so they run
    // unconfined.
    @get:Rule
    val chain: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Clearing runs before the activity rule starts, so the screen never sees rows
                // from an earlier test.
                runBlocking { dao.deleteAllSleepRecords() }
                Dispatchers.setMain(Dispatchers.Unconfined)
                // Both steps sit in finally, so a failing test still restores the main dispatcher
                // and closes the database.
                try { base.evaluate() } finally { Dispatchers.resetMain(); closeDatabase(app) }
            }
        }
    }.around(rule)

    private val dao get() = AppDatabase.get(app).sleepDao()

    /**
     * Calendar.add rolls over month and year boundaries, so any offset gives a valid date;
     * Locale.US fixes the digit form of the yyyy-MM-dd string.
     */
    private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    /**
     * The mental-state score defaults to 4 unless a test passes another value.
     */
    private fun record(offset: Int, bed: String, wake: String, minutes: Int, score: Int = 4) = runBlocking {
        dao.insertOrUpdateSleepRecord(SleepRecord(date = day(offset), bedtime = bed, wakeTime = wake, durationMinutes = minutes, mentalState = score))
    }

    private fun openTab() {
        rule.onNodeWithContentDescription("睡眠").performClick()
        rule.waitForIdle()
    }

    private fun records() = runBlocking { dao.getAllSleepRecordsSync() }

    // Waits until the screen shows (or no longer shows) the text: the lists follow the database.
    private fun shows(text: String, present: Boolean = true) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

    @Test
    fun picksDate() {
        record(-3, "23:00", "07:00", 480)
        openTab()
        rule.onNodeWithText(day(0)).assertExists()
        rule.onNodeWithContentDescription("前一天").performClick()
        rule.onNodeWithText(day(-1)).assertExists()
        rule.onNodeWithText("回到今天").performClick()
        rule.onNodeWithText(day(0)).assertExists()
        rule.onNodeWithContentDescription("后一天").performClick()
        rule.onNodeWithText(day(1)).assertExists()
        // Calendar dialog: the month of the selected day, a tap selects and the summary follows.
        rule.onNodeWithContentDescription("选择日期").performClick()
        // Worked example: the calendar opens on the month of the selected day (tomorrow).
        // substring(0, 8) keeps "yyyy-MM-" and "01" is appended, giving the first of that month,
        // which the tap on "1" should select.
        val day1 = day(1).substring(0, 8) + "01"
        rule.onNodeWithText("1").performClick()
        rule.onNodeWithText("该日暂无睡眠记录").assertExists()
        rule.onNodeWithText("关闭弹窗").performClick()
        rule.onNodeWithText(day1).assertExists()
        // A tap on a day in the statistics selects that day.
        shows(day(-3))
        rule.onNodeWithText(day(-3)).performClick()
        // The record at -3 lasts 480 minutes, shown as 8 hours 0 minutes.
        rule.onNodeWithText("时长 8 小时 0 分钟").assertExists()
        assertEquals(day(-3), ViewModelProvider(rule.activity)[MainViewModel::class.java].selectedSleepDate.value)
    }

    @Test
    fun recordsANightAcrossMidnightAndEditsIt() {
        openTab()
        rule.onNodeWithText("记录睡眠").performClick()
        // This preset gives 23:00 to 07:30, that is 510 minutes or 8 h 30 min. Below, the note
        // must be stored trimmed and this mood stored as mental state 1.
        rule.onNodeWithText("晚间").performClick()
        rule.onNodeWithText("总时长: 8 小时 30 分钟").assertExists()
        rule.onNodeWithText("😫 极度困倦").performClick()
        rule.onNodeWithText("记录备注 (记录当晚的睡眠感受)").performTextInput(" 做了个梦 ")
        rule.onNodeWithText("确认保存").performClick()
        rule.waitUntil(5000) { records().isNotEmpty() }
        records().single().let {
            assertEquals(listOf(day(0), "23:00", "07:30", "510", "1", "做了个梦"),
                listOf(it.date, it.bedtime, it.wakeTime, "${it.durationMinutes}", "${it.mentalState}", it.note))
        }
        shows("时长 8 小时 30 分钟")
        rule.onNodeWithText("编辑记录").performClick()
        rule.onNodeWithText("修改睡眠记录").assertExists()
        // This preset changes the times to 03:00 to 11:00 (480 minutes) and keeps the mental state
        // and note.
        rule.onNodeWithText("通宵").performClick()
        rule.onNodeWithText("确认保存").performClick()
        rule.waitUntil(5000) { records().singleOrNull()?.bedtime == "03:00" }
        records().single().let {
            assertEquals(listOf("11:00", "480", "1", "做了个梦"), listOf(it.wakeTime, "${it.durationMinutes}", "${it.mentalState}", it.note))
        }
    }

    @Test
    fun deletesTheRecord() {
        record(0, "22:30", "06:30", 480)
        openTab()
        shows("删除记录")
        rule.onNodeWithText("删除记录").performClick()
        rule.waitUntil(5000) { records().isEmpty() }
        shows("记录睡眠")
    }

    @Test
    fun showsStatisticsPerPeriod() {
        record(-10, "23:00", "07:00", 480, 5)
        record(-40, "01:00", "07:00", 360, 2)
        openTab()
        // Records 10 and 40 days old are both outside the starting period. 近14天 and 近30天 hold only
        // the 10-day record. 全部历史 averages both: (480 + 360) / 2 = 420 minutes, which is 7 hours,
        // and (5 + 2) / 2 = 3.5.
        rule.onNodeWithText("该时段暂无睡眠记录").assertExists()
        rule.onNodeWithText("近14天").performClick()
        shows("记录 1 天 · 平均时长 8 小时 0 分钟")
        rule.onNodeWithText("近30天").performClick()
        rule.onNodeWithText("记录 1 天 · 平均时长 8 小时 0 分钟").assertExists()
        rule.onNodeWithText("全部历史").performClick()
        shows("记录 2 天 · 平均时长 7 小时 0 分钟")
        // 23:00 and 01:00 average to midnight, not to noon.
        rule.onNodeWithText("平均入睡 00:00 · 平均起床 07:00").assertExists()
        rule.onNodeWithText("平均精神 😊 3.5").assertExists()
    }

    // Duration rule: a wake time earlier on the clock than bedtime crosses midnight.
    @Test
    fun durationCountsAcrossMidnight() {
        // Worked example: 23:30 to 07:15 is 30 minutes before midnight plus 435 after, 465 in all.
        // Equal times give 0, not a full day.
        assertEquals(465, MainViewModel.calculateSleepDurationMinutes("23:30", "07:15"))
        assertEquals(90, MainViewModel.calculateSleepDurationMinutes("01:00", "02:30"))
        assertEquals(0, MainViewModel.calculateSleepDurationMinutes("07:00", "07:00"))
    }

    // Period rule: the window holds today and the days before it; none gives an empty list.
    @Test
    fun periodWindowIncludesTodayAndItsLastDay() {
        val today = Calendar.getInstance()
        val recs = listOf(-7, -6, 0, 1).map { SleepRecord(date = day(it), bedtime = "23:00", wakeTime = "07:00", durationMinutes = 480) }
        // SEVEN_DAYS keeps offsets 0 and -6 but drops -7 and tomorrow, listing the newest first;
        // ALL keeps all four, tomorrow included.
        assertEquals(listOf(day(0), day(-6)), sleepRecordsInPeriod(recs, SleepStatsPeriod.SEVEN_DAYS, today).map { it.date })
        assertEquals(4, sleepRecordsInPeriod(recs, SleepStatsPeriod.ALL, today).size)
        assertEquals(emptyList<SleepRecord>(), sleepRecordsInPeriod(emptyList(), SleepStatsPeriod.THIRTY_DAYS, today))
    }
}
