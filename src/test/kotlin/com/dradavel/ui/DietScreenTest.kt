/*
 * Drives the diet tab of the running app through Compose UI tests under Robolectric, with one
 * scenario per test: moving between dates, adding, editing and moving foods, favourites, undo and
 * redo, daily targets, clipboard import and the statistics charts. Before each test, openDiet
 * opens the tab. The test then acts through the small finders below, which look nodes up by
 * visible text, by content description, or by text inside a dialog. Most checks wait up to ten
 * seconds for a text to appear or vanish, because the screen follows data that updates
 * asynchronously. The rule chain closes the database only after the activity rule has finished.
 */
package com.dradavel.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.awaitUntil
import com.dradavel.closeDatabase
import com.dradavel.data.DietFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.screens.formatDietDisplayDate
import com.dradavel.ui.screens.offsetDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The diet tab, run from the app's start. A width qualifier freezes dialogs with text fields (robolectric#8460). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h891dp")
class DietScreenTest {
    /**
     * Launches MainActivity. It is not a rule by itself; the chain below wraps it, so the database
     * close runs outside the activity's lifetime.
     */
    private val rule = createAndroidComposeRule<MainActivity>()
    // After the activity is gone: close the database (and drop lifecycle's view-model factory).
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // The outer rule's after() runs only once the inner activity rule has torn down, so the
        // database is never closed under a live activity.
        override fun after() {
            closeDatabase(ApplicationProvider.getApplicationContext())
        }
    }).around(rule)
    /**
     * Today as yyyy-MM-dd in the US locale, the form that formatDietDisplayDate and offsetDate
     * take below.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    // Another day of this month, and its number as the calendar cell shows it.
    private val otherDay = today.substring(0, 8) + if (today.endsWith("-10")) "11" else "10"
    /**
     * Because the day is always 10 or 11, the two-character suffix never carries a leading zero.
     */
    private val otherDayNum = otherDay.takeLast(2)

    /**
     * Runs before every test. It taps the tab described "饮食" and waits for the screen heading
     * "饮食管理" before any step acts.
     */
    @Before fun openDiet() {
        desc("饮食").performClick()
        await("饮食管理")
    }

    private fun text(t: String) = rule.onNodeWithText(t)
    private fun desc(d: String) = rule.onNodeWithContentDescription(d)
    /**
     * Restricts the match to nodes under a dialog, so a label that also shows on the screen
     * behind, such as a meal name or "保存", resolves to the dialog's copy.
     */
    private fun inDialog(t: String) = rule.onNode(hasText(t) and hasAnyAncestor(isDialog()))
    /**
     * A presence check that does not throw. It counts the nodes whose text equals t exactly.
     */
    private fun shown(t: String) = rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil fails the test with a timeout if the text is still missing after ten seconds.
     */
    private fun await(t: String) = rule.waitUntil(10_000) { shown(t) }
    private fun awaitGone(t: String) = rule.waitUntil(10_000) { !shown(t) }
    /**
     * Finds the single editable node whose text contains the label and replaces its whole content,
     * so an empty value clears the field. If two editable nodes contain the label, onNode fails.
     */
    private fun field(label: String, value: String) =
        rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)
    /**
     * Waiting for idle after each click lets recomposition and dialog opening settle before the
     * next lookup.
     */
    private fun SemanticsNodeInteraction.tap() = performClick().also { rule.waitForIdle() }

    /** Fills the open food dialog and saves it. */
    private fun fillFood(name: String, cal: String, pro: String = "", carb: String = "", fat: String = "") {
        field("食物名称", name)
        field("热量", cal)
        field("蛋白质", pro)
        field("碳水", carb)
        field("脂肪", fat)
        inDialog("保存").tap()
    }

    /** Adds a food by hand to a meal, from the empty day or the "添加餐" card. */
    private fun addFood(meal: String, name: String, cal: String, pro: String = "", carb: String = "", fat: String = "") {
        (if (shown("✍️ 手动添加")) text("✍️ 手动添加") else text("添加餐")).tap()
        inDialog(meal).tap()
        fillFood(name, cal, pro, carb, fat)
        // Returns only once the food's name is on screen.
        await(name)
    }

    /**
     * Puts plain text on the system clipboard, where the smart import and the prompt copy are read
     * and written.
     */
    private fun paste(content: String) {
        val cm = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("diet", content))
    }

    @Test fun pickDatePreviousNextTodayAndCalendar() {
        await(formatDietDisplayDate(today))
        desc("前一天").tap()
        await(formatDietDisplayDate(offsetDate(today, -1)))
        desc("后一天").tap()
        await(formatDietDisplayDate(today))
        desc("前一天").tap()
        desc("前一天").tap()
        await(formatDietDisplayDate(offsetDate(today, -2)))
        text("回到今天").tap()
        await(formatDietDisplayDate(today))
        awaitGone("回到今天")

        desc("打开日历").tap()
        // Looking the day number up inside the dialog keeps it from matching the same number
        // elsewhere on screen.
        inDialog(otherDayNum).tap()
        inDialog("查看/补录").tap()
        await(formatDietDisplayDate(otherDay))
    }

    @Test fun addFoodByHandMealAndDayTotalsFollow() {
        addFood("午餐", "鸡胸肉", "330", "31", "0", "7")
        // Macros are shown with one decimal, so the empty carbs field reads 0.0g.
        await("330 kcal · 蛋 31.0g · 碳 0.0g · 脂 7.0g")
        // 2000 − 330 = 1670 remaining, which implies a default target of 2000 kcal.
        await("还可摄入 1670 kcal")
        desc("添加食物到午餐").tap()
        fillFood("米饭", "270", "9", "60", "8")
        // Lunch becomes 330 + 270 = 600 kcal and protein 31 + 9 = 40 g. The day then has 1400 kcal
        // left and protein reads 40.0 against a 140 g target.
        await("600 kcal · 蛋 40.0g · 碳 60.0g · 脂 15.0g")
        await("还可摄入 1400 kcal")
        await("40.0 / 140g")
    }

    @Test fun saveAsFavouriteThenAddFromFavourites() {
        text("✍️ 手动添加").tap()
        inDialog("早餐").tap()
        field("食物名称", "香蕉")
        field("热量", "90")
        inDialog("⭐ 存为常用食物").tap()
        // The food itself is cancelled, yet the favourite is expected to stay, which is why the
        // still-empty day offers it.
        inDialog("取消").tap()
        // The empty day offers the favourite with one chip per meal.
        await("+ 添加")
        text("+ 添加").performScrollTo().tap()
        text("晚餐").performScrollTo().tap()
        await("90 kcal · 蛋 0.0g · 碳 0.0g · 脂 0.0g")
        // The meal card's star picks from the favourites into that meal.
        desc("从常用食物添加到晚餐").tap()
        inDialog("香蕉").tap()
        // Picking the favourite again adds a second 90 kcal banana to dinner, giving 180.
        await("180 kcal · 蛋 0.0g · 碳 0.0g · 脂 0.0g")
    }

    @Test fun manageFavouritesNewEditDelete() {
        desc("我的餐单").tap()
        await("还没有常用食物")
        inDialog("新建常用食物").tap()
        field("食物名称", "酸奶")
        field("份量", "1杯")
        field("热量", "120")
        inDialog("保存").tap()
        // Each favourite row shows its portion and calories, so the edit to 150 shows up in the
        // same row text.
        await("1杯 · 120 kcal")
        desc("编辑酸奶").tap()
        field("热量", "150")
        inDialog("保存").tap()
        await("1杯 · 150 kcal")
        desc("删除酸奶").tap()
        await("还没有常用食物")
    }

    @Test fun editDuplicateMoveDeleteFoodAndDeleteMeal() {
        addFood("午餐", "鸡蛋", "80", "6", "1", "5")
        // Tap edits: the meal total follows the new calories.
        text("鸡蛋").tap()
        field("食物名称", "煎蛋")
        field("热量", "90")
        inDialog("保存").tap()
        await("90 kcal · 蛋 6.0g · 碳 1.0g · 脂 5.0g")
        // Several nodes can carry this description once copies exist, so the first is taken.
        rule.onAllNodesWithContentDescription("复制煎蛋").onFirst().tap()
        await("180 kcal · 蛋 12.0g · 碳 2.0g · 脂 10.0g")
        // Long-press opens the menu; move one copy to dinner.
        rule.onAllNodesWithText("煎蛋").onFirst().performTouchInput { longClick() }
        inDialog("➡️ 移动到其他餐").tap()
        inDialog("晚餐").tap()
        // After the move, lunch and dinner each hold one 90 kcal copy, so the same summary line
        // appears exactly twice.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("90 kcal · 蛋 6.0g · 碳 1.0g · 脂 5.0g").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("删除煎蛋").onFirst().tap()
        // Deleting lunch's remaining copy leaves lunch's card at zero while dinner keeps its copy.
        await("0 kcal · 蛋 0.0g · 碳 0.0g · 脂 0.0g")
        desc("删除午餐").tap()
        awaitGone("午餐")
        // With only dinner's 90 kcal left, 2000 − 90 = 1910 remains.
        await("还可摄入 1910 kcal")
    }

    @Test fun undoAndRedoTheLastChange() {
        addFood("早餐", "燕麦", "150")
        desc("撤销").tap()
        // Undoing the only addition returns the day to its empty state.
        await("这一天还没有饮食记录")
        desc("重做").tap()
        await("燕麦")
        awaitGone("这一天还没有饮食记录")
    }

    @Test fun setTargetsAndHideMacros() {
        desc("设置每日目标").tap()
        // The target fields are found by their current contents, the 2000 kcal and 140 g defaults,
        // so this step relies on those defaults.
        rule.onNode(hasSetTextAction() and hasText("2000")).performTextReplacement("1800")
        rule.onNode(hasSetTextAction() and hasText("140")).performTextReplacement("120")
        inDialog("保存").tap()
        await(" / 1800 kcal")
        await("0.0 / 120g")
        desc("隐藏宏量营养").tap()
        await("宏量营养已隐藏")
        // Once macros are hidden, no node carries the exact text "蛋白质".
        assertFalse(shown("蛋白质"))
        desc("显示宏量营养").tap()
        await("蛋白质")
    }

    @Test fun smartImportPastedJson() {
        // The JSON sits inside a prose line and a fenced code block, so the import is expected to
        // find the object within surrounding text.
        paste(
            "好的：\n```json\n{\"meals\":[{\"mealType\":\"早餐\",\"foods\":[{\"name\":\"燕麦粥\",\"portion\":\"1碗\",\"calories\":150,\"protein\":5,\"carbs\":27,\"fat\":3}]}," +
                "{\"mealType\":\"午餐\",\"foods\":[{\"name\":\"牛肉面\",\"calories\":550,\"protein\":25,\"carbs\":70,\"fat\":15}]}]}\n```"
        )
        desc("智能导入餐单").tap()
        await("牛肉面")
        await("150 kcal · 蛋 5.0g · 碳 27.0g · 脂 3.0g")
        // 150 + 550 = 700 kcal imported, leaving 2000 − 700 = 1300.
        await("还可摄入 1300 kcal")
    }

    @Test fun malformedJsonShowsTheParseError() {
        paste("{\"meals\": [{\"mealType\": \"午餐\"")
        desc("智能导入餐单").tap()
        await("⚠️ 解析失败")
        // The error dialog is expected to echo the pasted text verbatim.
        inDialog("{\"meals\": [{\"mealType\": \"午餐\"").assertExists()
        inDialog("知道了").tap()
        awaitGone("⚠️ 解析失败")
        // A failed parse adds nothing, so the day is still empty.
        assertTrue(shown("这一天还没有饮食记录"))
    }

    @Test fun copyAiPromptToClipboard() {
        desc("复制AI提示词").tap()
        val cm = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The !! fails the test if the tap left the clipboard empty. The assertion message is the
        // prompt itself, so a failure prints what was copied.
        val prompt = cm.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(prompt, prompt.contains("\"mealType\"") && prompt.contains("夜宵"))
    }

    @Test fun heatmapOpensTheChosenDay() {
        addFood("午餐", "沙拉", "300")
        text("📈 统计与趋势").tap()
        // The single salad makes exactly one recorded day.
        await("记录 1 天")
        // otherDay has no food, so its heatmap cell opens the no-data panel with a link to that
        // day.
        text(otherDayNum).performScrollTo().tap()
        await("该日暂无录入饮食数据")
        text("查看/补录").performScrollTo().tap()
        await(formatDietDisplayDate(otherDay))
        await("这一天还没有饮食记录")
    }

    @Test fun calorieTrendTapAndDrag() {
        addFood("午餐", "沙拉", "300")
        text("📈 统计与趋势").tap()
        val md = SimpleDateFormat("M/d", Locale.US)
        // The trend labels are M/d. The leftmost point is six days back, so the chart spans seven
        // days ending today.
        val first = md.format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(offsetDate(today, -6))!!)
        val last = md.format(Date())
        await("300 kcal")
        // Tapping the left edge selects the oldest day, which has no food. Swiping to the right
        // edge selects today, which shows the 300 kcal salad.
        desc("热量趋势图").performTouchInput { click(centerLeft) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("$first (", substring = true).fetchSemanticsNodes().isNotEmpty() }
        await("当日未录入饮食数据")
        desc("热量趋势图").performTouchInput { swipe(centerLeft, centerRight, 300) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("$last (", substring = true).fetchSemanticsNodes().isNotEmpty() }
        await("300 kcal")
    }

    /** Undo keeps the last 30 changes; a new change after an undo drops the redo. */
    @Test fun undoHistoryLimits() {
        // ViewModelProvider on the activity returns the same MainViewModel the screen uses, so
        // these calls show up on screen and in the state flows read here.
        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        val total = { vm.dailyDietSummary.value.totalCalories }
        // Each item is 1 kcal, so the day total equals the number of additions. Thirty-one
        // additions is one more than the 30 kept changes.
        for (i in 1..31) {
            vm.addOrUpdateFoodItem(today, MealType.LUNCH, DietFoodItem(name = "f$i", calories = 1.0))
            awaitUntil({ total() }) { it == i.toDouble() }
        }
        // Thirty undos take the total from 31 down to 1. The first addition falls outside the kept
        // history, so nothing is left to undo.
        for (i in 30 downTo 1) {
            vm.undoDietAction()
            awaitUntil({ total() }) { it == i.toDouble() }
        }
        assertFalse(vm.canUndoDiet.value)
        assertTrue(vm.canRedoDiet.value)
        vm.addOrUpdateFoodItem(today, MealType.LUNCH, DietFoodItem(name = "g", calories = 1.0))
        // A new change after undoing adds 1 to the remaining 1. It should clear the redo stack
        // while leaving one change to undo.
        awaitUntil({ total() }) { it == 2.0 }
        assertEquals(false to true, vm.canRedoDiet.value to vm.canUndoDiet.value)
    }
}
