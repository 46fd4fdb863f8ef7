/*
 * Tests the plan tab of MainActivity against the seeded default plan of three days. It covers
 * days, exercise templates with alternative slots, the recycle bin, the smart rest and warm-up
 * settings, and the growth-curve panel. @Before opens the tab and waits until the view model lists
 * the default days. Each test then acts through the UI and checks the outcome by polling
 * view-model flows with await, not by waiting on the screen. Controls are found by content
 * description next to a sibling text, and tap scrolls the list first because a target may be off
 * screen.
 */
package com.dradavel.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.closeDatabase
import com.dradavel.data.AppDatabase
import com.dradavel.data.EquipmentType
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.screens.templateSlots
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import java.time.LocalDate

/** The plan tab (运动计划), run from the app's start on the default plan of three days. */
@RunWith(AndroidJUnit4::class)
class PlanScreenTest {
    private val rule = createAndroidComposeRule<MainActivity>()
    // After the activity is gone: close the database (and drop lifecycle's view-model factory).
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() {
            closeDatabase(ApplicationProvider.getApplicationContext())
        }
    }).around(rule)
    /**
     * This is a getter, so each read resolves through the current activity.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    /**
     * Tests read this directly to seed rows or inspect rows beneath the view model.
     */
    private val db get() = AppDatabase.get(rule.activity.application)

    @Before fun openPlan() {
        rule.onNodeWithContentDescription("运动计划").performClick()
        // The view model loads days asynchronously, so every test starts only once the three
        // default days are present.
        await { days() == listOf(D1, D2, D3) }
    }

    /**
     * Polls ok for up to 10 seconds; waitUntil throws if it never turns true.
     */
    private fun await(ok: () -> Boolean) = rule.waitUntil(10_000, ok)
    private fun days() = vm.activeDays.value.map { it.name }
    /**
     * Returns a pair of deleted day names and deleted template names, which the bin test compares
     * whole.
     */
    private fun deleted() = vm.deletedDays.value.map { it.name } to vm.deletedTemplates.value.map { it.name }
    /** A day's slots as the screen lists them: exercise names in sortOrder, alternatives together. */
    private fun slots(day: String) = vm.activeDays.value.first { it.name == day }.id
        .let { id -> templateSlots(vm.templatesByDay.value[id].orEmpty()).map { s -> s.map { it.name } } }
    /**
     * Returns null when no active template has the name, so the !! at the call sites fails the
     * test right there.
     */
    private fun template(name: String) = vm.allActiveTemplates.value.firstOrNull { it.name == name }

    /** Scrolls the plan list to the node and taps it (scrolling to a day's item alone can leave the node below it out of view). */
    private fun tap(m: SemanticsMatcher, index: Int = 0) {
        // The first node with a scroll-to-node action is taken as the plan list, and index picks
        // among several matches for the same matcher.
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(m)
        rule.onAllNodes(m)[index].performScrollTo().performClick()
        rule.waitForIdle()
    }
    /**
     * Pairs the action's description with a sibling day title, so each day's own button is chosen.
     */
    private fun dayButton(description: String, day: String) = tap(hasContentDescription(description) and hasAnySibling(hasText(day)))
    /** Opens the menu of the exercise (the index-th row of its slot) and picks an item. */
    private fun exerciseMenu(name: String, item: String, index: Int = 0) {
        tap(hasContentDescription("动作操作") and hasAnySibling(hasText(name)), index)
        rule.onNodeWithText(item).performClick()
        rule.waitForIdle()
    }
    /**
     * Limiting the match to dialog descendants keeps a word such as "保存" from matching screen text
     * behind the dialog.
     */
    private fun inDialog(t: String) = rule.onNode(hasText(t) and hasAnyAncestor(isDialog()))
    /**
     * Matches an editable node whose text contains the label as a substring.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label, substring = true))
    private fun save() = inDialog("保存").performClick().also { rule.waitForIdle() }

    @Test fun addRenameMoveAndDeleteDay() {
        tap(hasText("+ 添加训练日"))
        field("训练日名称").performTextInput("第4天 (肩)")
        inDialog("添加").performClick()
        // A new day is appended after the existing days.
        await { days() == listOf(D1, D2, D3, "第4天 (肩)") }

        dayButton("重命名训练日", "第4天 (肩)")
        field("训练日名称").performTextReplacement("肩日")
        save()
        await { days() == listOf(D1, D2, D3, "肩日") }

        // Worked example: moving up swaps a day with the one before it, so [D1, D2, D3, 肩日]
        // becomes [D1, D2, 肩日, D3]. Moving D1 down next gives [D2, D1, 肩日, D3].
        dayButton("上移训练日", "肩日")
        await { days() == listOf(D1, D2, "肩日", D3) }
        dayButton("下移训练日", D1)
        await { days() == listOf(D2, D1, "肩日", D3) }

        dayButton("删除训练日", "肩日")
        // Deleting moves the day into the bin list instead of removing it outright.
        await { days() == listOf(D2, D1, D3) && deleted().first == listOf("肩日") }
    }

    @Test fun addEditMoveAndDeleteExercise() {
        tap(hasText("+ 添加动作") and hasAnySibling(hasText(D3)))
        field("动作名称").performTextInput("深蹲")
        inDialog("杠铃").performClick()
        save()
        // The new exercise lands in its own slot at the end of day 3.
        await { slots(D3).flatten() == listOf("倒蹬", "股四固定", "股二头", "侧平举", "深蹲") }
        template("深蹲")!!.run {
            // A new exercise takes these defaults: weight "自重", 4 sets, 10 reps and 60 seconds of
            // rest.
            assertEquals(listOf(EquipmentType.BARBELL, "自重", 4, 10, 60), listOf(equipmentType, defaultWeight, setsCount, defaultReps, restTimeSeconds))
        }

        // Edit every field: name, equipment, weight (off bodyweight, then +2.5), sets, reps, rest, note.
        tap(hasText("深蹲") and hasClickAction())
        field("动作名称").performTextReplacement("颈后深蹲")
        inDialog("龙门架").performClick()
        // Leaving bodyweight mode and pressing +2.5 once must yield "22.5kg", so leaving the mode
        // sets the weight to 20 (20 + 2.5 = 22.5).
        inDialog("✓ 自重模式").performClick()
        inDialog("+2.5").performScrollTo().performClick()
        inDialog("5 组").performClick()
        inDialog("11 次").performClick()
        // Of the button-role nodes beside the "60秒" label, the second one is tapped, and the saved
        // rest becomes 75, so one tap adds 15 seconds.
        rule.onAllNodes(hasAnySibling(hasText("60秒")) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[1].performScrollTo().performClick()
        field("备注").performTextInput("慢下")
        rule.waitForIdle()
        save()
        await { template("颈后深蹲") != null }
        template("颈后深蹲")!!.run {
            assertEquals(listOf(EquipmentType.CABLE, "22.5kg", 5, 11, 75, "慢下"), listOf(equipmentType, defaultWeight, setsCount, defaultReps, restTimeSeconds, note))
        }

        exerciseMenu("颈后深蹲", "上移动作")
        // Moving 颈后深蹲 up swaps it with 侧平举, which came before it at the end of the list.
        await { slots(D3).flatten() == listOf("倒蹬", "股四固定", "股二头", "颈后深蹲", "侧平举") }
        exerciseMenu("倒蹬", "下移动作")
        await { slots(D3).flatten() == listOf("股四固定", "倒蹬", "股二头", "颈后深蹲", "侧平举") }

        exerciseMenu("颈后深蹲", "删除动作")
        await { slots(D3).flatten() == listOf("股四固定", "倒蹬", "股二头", "侧平举") && deleted().second == listOf("颈后深蹲") }
    }

    @Test fun addAlternativeThenReorderAlternativesAndSlots() {
        exerciseMenu("器械卧推", "添加备选动作")
        field("动作名称").performTextInput("史密斯卧推")
        save()
        // The alternative joins the slot of 器械卧推 after it, instead of forming a slot of its own.
        await { slots(D1).first() == listOf("器械卧推", "史密斯卧推") }

        exerciseMenu("器械卧推", "备选后移")
        await { slots(D1).first() == listOf("史密斯卧推", "器械卧推") }
        // After the swap, 器械卧推 is the second row of its slot, so index 1 picks its menu button.
        exerciseMenu("器械卧推", "备选前移", index = 1)
        await { slots(D1).first() == listOf("器械卧推", "史密斯卧推") }

        tap(hasContentDescription("下移槽位") and hasAnySibling(hasText("器械卧推")))
        // The whole slot, alternatives included, moves past 杠铃卧推: [[器械卧推, 史密斯卧推], [杠铃卧推], …]
        // becomes [[杠铃卧推], [器械卧推, 史密斯卧推], …].
        await { slots(D1) == listOf(listOf("杠铃卧推"), listOf("器械卧推", "史密斯卧推"), listOf("上斜卧推"), listOf("三头下压"), listOf("坐姿推肩")) }
        tap(hasContentDescription("上移槽位") and hasAnySibling(hasText("坐姿推肩")))
        // 坐姿推肩 swaps with 三头下压 above it; only the first name of each slot is compared.
        await { slots(D1).map { it.first() } == listOf("杠铃卧推", "器械卧推", "上斜卧推", "坐姿推肩", "三头下压") }
    }

    @Test fun recycleBinRestoresDeletesForGoodAndClears() {
        dayButton("删除训练日", D2)
        dayButton("删除训练日", D3)
        listOf("器械卧推", "杠铃卧推", "三头下压").forEach { exerciseMenu(it, "删除动作") }
        // The bin lists the latest deletion first.
        await { deleted() == listOf(D3, D2) to listOf("三头下压", "杠铃卧推", "器械卧推") }

        // The bin button: the header's one clickable without text (its icon has no description).
        rule.onNode(hasClickAction() and hasAnySibling(hasText("运动计划")) and !hasText("", substring = true)).performClick()
        // Scrolls the bin dialog's own list to the row, then taps the action button beside the
        // item's name; day rows and exercise rows are matched by the labels they show.
        fun binTap(action: String, name: String) = (hasText(action) and hasAnySibling(hasText(name))).let { m ->
            rule.onNode(hasScrollToNodeAction() and hasAnyAncestor(isDialog())).performScrollToNode(m)
            rule.onNode(m).performClick()
            rule.waitForIdle()
        }
        binTap("Restore", D2)
        binTap("Delete", D3)
        binTap("Restaurar", "器械卧推")
        binTap("Excluir Permanentemente", "三头下压")
        // Expected result: D2 is restored after D1, D3 is gone for good, 器械卧推 is back in day 1,
        // and only 杠铃卧推 is left in the bin.
        await { days() == listOf(D1, D2) && deleted() == emptyList<String>() to listOf("杠铃卧推") && "器械卧推" in slots(D1).flatten() }

        inDialog("清空回收站").performClick()
        rule.waitForIdle()
        // Emptying the bin needs a second confirmation inside its dialog.
        inDialog("清空").performClick()
        await { deleted() == emptyList<String>() to emptyList<String>() }
        inDialog("回收站为空 🗑️").assertExists()
        // Reads the tables directly to show that permanent deletes remove rows. 倒蹬 must be gone
        // too, because it belonged to day 3, which was deleted for good.
        val left = runBlocking { db.trainingDayDao().getAllDaysSync().map { it.name } to db.exerciseTemplateDao().getAllTemplatesSync().map { it.name } }
        assertEquals(listOf(D1, D2), left.first)
        assertEquals(emptyList<String>(), left.second.filter { it in listOf("杠铃卧推", "三头下压", "倒蹬") })
    }

    @Test fun smartRestDurationsAndWarmupMode() {
        tap(hasContentDescription("增加常规组间休息"))
        tap(hasContentDescription("减少最后一组前休息"))
        // One step up on the regular rest and one step down on the pre-final rest must land on 75
        // and 105 seconds.
        await { vm.smartRegularRestSeconds.value == 75 && vm.smartPreFinalRestSeconds.value == 105 }
        rule.onNodeWithText("75秒").assertExists()

        tap(isToggleable() and hasAnySibling(hasText("智能组间休息")))
        await { !vm.smartRestEnabled.value }
        // With smart rest switched off, the duration controls are no longer shown.
        rule.onNodeWithText("75秒").assertDoesNotExist()

        tap(isToggleable() and hasAnySibling(hasText("热身模式")))
        await { !vm.warmupModeEnabled.value }
        // The fallback passed to each getter is the opposite of the expected value, so a key that
        // was never written fails the assertion.
        val prefs = rule.activity.getSharedPreferences("dradavel_settings", 0)
        assertEquals(listOf(false, 75, 105, false), listOf(prefs.getBoolean("smart_rest_enabled", true), prefs.getInt("smart_regular_rest_sec", 0),
            prefs.getInt("smart_prefinal_rest_sec", 0), prefs.getBoolean("warmup_mode_enabled", true)))
    }

    @Test fun growthCurveRangeSwitcherPickerAndRanking() {
        // Two sessions of 器械卧推 (50 kg 60 days ago, 47 kg 5 days ago) and one of 杠铃卧推 (60 kg).
        val today = LocalDate.now()
        runBlocking {
            // Each pair is (days ago, list of (exercise, weight)): one completed session per pair,
            // with one completed set per exercise.
            listOf(60L to listOf("器械卧推" to "50kg"), 5L to listOf("器械卧推" to "47kg", "杠铃卧推" to "60kg")).forEach { (ago, sets) ->
                val id = db.workoutSessionDao().insert(WorkoutSession(date = today.minusDays(ago).toString(), status = "COMPLETED"))
                sets.forEach { (name, w) ->
                    db.workoutSetRecordDao().insert(WorkoutSetRecord(sessionId = id, exerciseName = name, equipmentType = EquipmentType.MACHINE,
                        setIndex = 1, totalSets = 1, weight = w, reps = 10, isCompleted = true, completedTimestamp = 1))
                }
            }
        }
        rule.onNodeWithText("成长").performClick()
        fun figures(pb: String, count: String) = await {
            listOf(pb, count).all { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
        }
        await { rule.onAllNodes(hasText("器械卧推")).fetchSemanticsNodes().isNotEmpty() }
        // Over the starting range, 器械卧推 shows a best of 50kg across 2 sessions. 近1个月 drops the
        // session from 60 days ago, leaving 47kg and 1 session.
        figures("50kg", "2次")
        rule.onNodeWithText("近1个月").performClick()
        figures("47kg", "1次")

        rule.onNodeWithContentDescription("下一个动作").performClick()
        // The header shows the day, the exercise's position among the plan's 15 exercises, and the
        // picker prompt.
        rule.onNodeWithText("第1天 (胸) · 2/15 · 点击选择动作 ▾").assertExists()
        figures("60kg", "1次")
        rule.onNodeWithContentDescription("上一个动作").performClick()
        rule.onNodeWithText("第1天 (胸) · 1/15 · 点击选择动作 ▾").assertExists()

        rule.onNodeWithText("点击选择动作", substring = true).performClick()
        rule.onNodeWithText("选择动作").assertExists()
        // The picker's list is found as the scrollable node that contains a "已完成" text.
        rule.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("已完成", substring = true))).performScrollToNode(hasText("侧平举"))
        rule.onNode(hasText("侧平举") and hasClickAction()).performClick()
        // 侧平举 is the last exercise of day 3, so its position is 15 of 15.
        await { rule.onAllNodes(hasText("第3天 (腿) · 15/15 · 点击选择动作 ▾")).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("全部动作榜").performClick()
        rule.onNode(hasText("1") and hasText("杠铃卧推")).assertExists()
        // In the ranking, 杠铃卧推 is first and 器械卧推 second with PR 47kg; tapping the row selects that
        // exercise, which is back at 1/15.
        rule.onNode(hasText("2") and hasText("器械卧推") and hasText("PR 47kg")).performClick()
        await { rule.onAllNodes(hasText("第1天 (胸) · 1/15 · 点击选择动作 ▾")).fetchSemanticsNodes().isNotEmpty() }
    }

    private companion object {
        const val D1 = "第1天 (胸)"
        const val D2 = "第2天 (背)"
        const val D3 = "第3天 (腿)"
    }
}
