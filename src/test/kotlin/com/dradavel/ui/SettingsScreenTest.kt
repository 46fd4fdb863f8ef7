/*
 * Tests SettingsScreen inside a bare ComponentActivity, with a MainViewModel built directly on the
 * application. It covers the data summary, copying, sharing and restoring backups, persisted
 * preferences, resetting the plan, and closing. Each UI test calls open first, which builds the
 * view model, sets the content and waits for the three default days. Room results are awaited with
 * waitFor and toast text rather than waitForIdle alone. After each test, pending work settles
 * before the database closes, and restoreRules calls the view model and BackupManager directly,
 * without the UI.
 */
package com.dradavel.ui

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainViewModel
import com.dradavel.awaitIdle
import com.dradavel.awaitUntil
import com.dradavel.closeDatabase
import com.dradavel.data.AppDatabase
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.data.WorkoutSession
import com.dradavel.ui.screens.SettingsScreen
import com.dradavel.util.BackupManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w393dp-h851dp")
class SettingsScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    // Effects resume on the main thread, as the app's do (the rule's default resumes them on
    // whichever thread Room answered from).
    private val rule = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    // createAndroidComposeRule<ComponentActivity> needs the activity registered (BUILD-NOTES).
    @get:Rule
    val chain: TestRule = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Returns base unchanged: the outer rule only registers the activity before the compose
        // rule launches it.
        base
    }.around(rule)

    private lateinit var vm: MainViewModel
    /**
     * The onBack callback passed in open sets this flag.
     */
    private var closed = false
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @After
    fun closeDb() {
        awaitIdle() // lets a view model's pending start-up work finish before the database closes
        closeDatabase(app)
    }

    private fun open() {
        // Each test builds its own view model, which the activity does not own, so no other test
        // shares it.
        vm = MainViewModel(app)
        rule.setContent { SettingsScreen(vm, onBack = { closed = true }) }
        // The default plan's three days appearing shows that start-up loading has finished.
        waitFor { vm.activeDays.value.size == 3 }
    }

    // Room answers on its own threads and posts to the main looper, which the rule does not idle.
    private fun waitFor(condition: () -> Boolean) = awaitUntil({ condition() }) { it }

    /**
     * Matches by prefix because the latest toast may carry extra text; a null toast counts as not
     * shown yet.
     */
    private fun waitToast(prefix: String) = waitFor { ShadowToast.getTextOfLatestToast()?.startsWith(prefix) == true }

    @Test
    fun showsDataSummary() {
        open()
        // Fresh data is expected to show 3 plan days and zero for the other two counts.
        rule.onNodeWithText("3 个").assertExists()
        rule.onNodeWithText("0 场").assertExists()
        rule.onNodeWithText("0 条").assertExists()
    }

    @Test
    fun copiesFullBackupToClipboard() {
        open()
        rule.onNodeWithText("复制备份").performClick()
        waitToast("📋 已复制")
        val json = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // The copied clip must parse as JSON and hold all three training days.
        assertEquals(3, JSONObject(json).getJSONArray("trainingDays").length())
    }

    @Test
    fun sharesBackupFileThroughFileProvider() {
        open()
        rule.onNodeWithText("分享备份文件").performClick()
        // The click starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND intent. Its stream
        // URI must use the app's FileProvider authority and be readable through the content
        // resolver.
        waitFor { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.dradavel.fileprovider", uri.authority)
        assertTrue(app.contentResolver.openInputStream(uri)!!.reader().readText().contains("trainingDays"))
    }

    @Test
    fun restoresFromChosenFile() {
        open()
        // Writes a real backup into the cache, then returns its file URI as the result of the
        // picker intent that the click launched.
        val file = File(app.cacheDir, "picked.json").apply { writeText(runBlocking { vm.getFullBackupJson() }) }
        rule.onNodeWithText("从文件恢复").performClick()
        rule.waitForIdle()
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        // The delivered result must open the confirmation dialog, and nothing is restored until
        // 确认恢复 is tapped.
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.onNodeWithText("数据恢复确认").assertExists()
        rule.onNodeWithText("确认恢复").performClick()
        // The counts are zero because the backup came from fresh data with no sessions or meals.
        waitToast("数据恢复成功！共恢复训练 0 条、饮食 0 餐")
    }

    @Test
    fun restoresFromPastedJsonAndRefusesOtherText() {
        open()
        // Plain text that is not a backup is refused with a toast; a real backup JSON then goes
        // through the same confirmation dialog.
        clipboard.setPrimaryClip(ClipData.newPlainText("x", "今天练腿"))
        rule.onNodeWithText("从剪贴板恢复").performClick()
        waitToast("剪贴板中没有有效的 DradaVel 备份")
        clipboard.setPrimaryClip(ClipData.newPlainText("x", runBlocking { vm.getFullBackupJson() }))
        rule.onNodeWithText("从剪贴板恢复").performClick()
        rule.onNodeWithText("确认恢复").performClick()
        waitToast("数据恢复成功")
    }

    @Test
    fun preferencesSurviveANewViewModel() {
        open()
        // The first +15 and the second -15 change the two rest durations to 75 and 105, as the
        // assertions below expect.
        rule.onAllNodesWithText("+15")[0].performClick()
        rule.onAllNodesWithText("-15")[1].performClick()
        listOf("智能休息计时", "热身组模式", "隐藏饮食宏量营养素").forEach {
            rule.onNodeWithText(it).performClick()
        }
        rule.waitForIdle()
        // A new view model must read back every changed value, which shows the settings were
        // stored and not only held in memory.
        val fresh = MainViewModel(app)
        assertEquals(false, fresh.smartRestEnabled.value)
        assertEquals(75, fresh.smartRegularRestSeconds.value)
        assertEquals(105, fresh.smartPreFinalRestSeconds.value)
        assertEquals(false, fresh.warmupModeEnabled.value)
        assertEquals(true, fresh.dietMacrosHidden.value)
    }

    @Test
    fun resetsPlanAfterConfirm() {
        open()
        // Adds a fourth day through the view model; after the confirmation, reset must bring back
        // the three defaults in their order.
        vm.addDay("加练日")
        waitFor { vm.activeDays.value.size == 4 }
        rule.onNodeWithText("恢复默认训练计划").performClick()
        rule.onNodeWithText("重置").performClick()
        waitFor { vm.activeDays.value.map { it.name } == listOf("第1天 (胸)", "第2天 (背)", "第3天 (腿)") }
    }

    @Test
    fun closes() {
        open()
        rule.onNodeWithText("完成").performClick()
        // The click calls onBack synchronously, so the flag is already set.
        assertTrue(closed)
    }

    // Rules under the restore path: a non-backup is refused, counts come from the restored data,
    // restoring onto the database the backup came from (habits keep their ids) succeeds, and a
    // backup that breaks partway leaves the data as it was.
    @Test
    fun restoreRules() = runBlocking {
        // Text that is not a backup fails inspection without touching the database.
        assertTrue(BackupManager.inspectBackup("今天练腿").isFailure)
        vm = MainViewModel(app)
        val db = AppDatabase.get(app)
        val habitId = db.habitDao().insertHabit(Habit(name = "喝水"))
        db.habitDao().insertCheckIn(HabitCheckIn(habitId = habitId, date = "2026-01-01"))
        db.dietDao().insertFavoriteFood(FavoriteFoodItem(name = "鸡胸肉"))
        db.workoutSessionDao().insert(WorkoutSession(date = "2026-01-01", isRestDay = true, status = "REST"))
        // Restores the current data onto itself: the rest-day session counts as one session, the
        // habit and its check-in are not duplicated, and the favourite food is kept.
        val summary = vm.restoreBackup(vm.getFullBackupJson()).getOrThrow()
        assertEquals(1, summary.sessionsCount)
        assertEquals(listOf("喝水"), db.habitDao().getAllHabitsSync().map { it.name })
        assertEquals(1, db.habitDao().getAllCheckInsSync().size)
        assertEquals(1, JSONObject(vm.getFullBackupJson()).getJSONArray("favoriteFoods").length())
        // This backup breaks during restore; the habit and the session count afterwards must match
        // what was there before.
        assertTrue(vm.restoreBackup("""{"trainingDays": [{"name": "腿"}]}""").isFailure)
        assertEquals(listOf("喝水"), db.habitDao().getAllHabitsSync().map { it.name })
        assertEquals(1, db.workoutSessionDao().getAllSessionsSync().size)
    }
}
