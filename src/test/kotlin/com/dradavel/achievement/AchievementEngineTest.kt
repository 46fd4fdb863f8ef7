/*
 * Feeds AchievementEngine.evaluateAchievements plain lists of sessions, sets, meals and templates,
 * then checks the achievement list and summary it returns as a pair. One test uses empty inputs,
 * where every entry in the catalogue stays locked. The others share a short history, built by
 * small factory helpers, and check which ids unlock on which date, the progress on the next tier
 * and the summary totals.
 */
package com.dradavel.achievement

import com.dradavel.data.DietMealRecord
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.MealType
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDateTime
import java.time.ZoneId

class AchievementEngineTest {

    /**
     * Builds epoch milliseconds for half past the given hour in the system time zone, so
     * at("2026-03-02", 6) means 06:30 local time.
     */
    private fun at(date: String, hour: Int) =
        LocalDateTime.parse("${date}T%02d:30".format(hour)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun session(id: Long, date: String, status: String = "COMPLETED", hour: Int = 18, rest: Boolean = false) =
        WorkoutSession(id = id, date = date, isRestDay = rest, status = status, startTime = at(date, hour), endTime = at(date, hour) + 3_600_000)

    private fun set(sessionId: Long, name: String, type: EquipmentType, weight: String, done: Boolean = true) =
        WorkoutSetRecord(sessionId = sessionId, exerciseName = name, equipmentType = type, setIndex = 1, totalSets = 2,
            weight = weight, reps = 10, isCompleted = done)

    private fun meal(date: String, type: MealType) = DietMealRecord(date = date, mealType = type)

    // 短历史：3 次完成的训练（中间一个休息日，之后一个未开始），早 6 点与晚 21 点各一次，两天饮食
    private val history = AchievementEngine.evaluateAchievements(
        sessions = listOf(
            session(1, "2026-03-02", hour = 6), session(2, "2026-03-03"),
            session(3, "2026-03-04", status = "REST", rest = true),
            session(4, "2026-03-05", hour = 21), session(5, "2026-03-06", status = "NOT_STARTED")
        ),
        sets = listOf(
            set(1, "深蹲", EquipmentType.BARBELL, "40kg"), set(1, "深蹲", EquipmentType.BARBELL, "40kg"),
            set(2, "哑铃弯举", EquipmentType.DUMBBELL, "单只哑铃20kg"),
            set(4, "深蹲", EquipmentType.BARBELL, "45kg"), set(4, "深蹲", EquipmentType.BARBELL, "100kg", done = false)
        ),
        meals = listOf(
            meal("2026-03-02", MealType.BREAKFAST), meal("2026-03-02", MealType.LUNCH),
            meal("2026-03-02", MealType.DINNER), meal("2026-03-03", MealType.LUNCH)
        ),
        templates = listOf("深蹲", "哑铃弯举").map { ExerciseTemplate(dayId = 1, name = it, equipmentType = EquipmentType.BARBELL) }
    )
    /**
     * Looking entries up by id relies on ids being unique, which the empty-input test checks.
     */
    private val byId = history.first.associateBy { it.id }

    @Test
    fun emptyInputsGiveWholeCatalogueLocked() {
        val (list, summary) = AchievementEngine.evaluateAchievements(emptyList(), emptyList(), emptyList(), emptyList())
        // With no input, the engine still returns the full catalogue of 88 entries, none of them
        // unlocked.
        assertEquals(88, list.size)
        assertEquals(88, list.map { it.id }.toSet().size)
        assertEquals(AchievementCategory.values().toSet(), list.map { it.category }.toSet())
        assertEquals(AchievementTier.values().toSet(), list.map { it.tier }.toSet())
        assertTrue(list.all { !it.isUnlocked && it.currentProgress == 0 && it.unlockedDate == "" && it.maxProgress > 0 })
        // Only maxPoints is set, the sum of every tier's points, so every other summary field must
        // equal its constructor default.
        assertEquals(AchievementSummary(maxPoints = list.sumOf { it.tier.points }), summary)
    }

    @Test
    fun historyUnlocksOnTheDateReachedAndLeavesNextTierWithProgress() {
        val unlocked = mapOf(
            "sessions_1" to "2026-03-02", "streak_3" to "2026-03-05", "weeks_1" to "2026-03-05",
            "max_weight_20" to "2026-03-02", "max_weight_40" to "2026-03-02", "pr_1" to "2026-03-05",
            "volume_1000" to "2026-03-03", "diet_days_1" to "2026-03-02", "full_days_1" to "2026-03-02",
            "equipment_2" to "2026-03-03", "plan_all" to "2026-03-03",
            "early_1" to "2026-03-02", "late_1" to "2026-03-05"
        )
        // Only completed sets count. Cumulative volume reaches 800 + 200 = 1000 on 03-03, and the
        // 06:30 and 21:30 starts unlock early_1 and late_1.
        assertEquals(unlocked, history.first.filter { it.isUnlocked }.associate { it.id to it.unlockedDate })

        // 下一级仍锁定，进度为当前值：休息日不打断连续天数，未完成的 100kg 组不计
        listOf("sessions_5" to 3, "streak_5" to 3, "max_weight_60" to 45, "pr_10" to 1,
            "volume_10000" to 1450, "diet_days_7" to 2, "diet_streak_3" to 2, "exercises_3" to 2, "early_10" to 1
        ).forEach { (id, progress) ->
            val a = byId.getValue(id)
            assertFalse(id, a.isUnlocked)
            assertEquals(id, progress, a.currentProgress)
        }
        // maxProgress equals the two templates, and both were trained by 03-03.
        assertEquals(2, byId.getValue("plan_all").maxProgress)
    }

    @Test
    fun summaryCountsPointsRateRankAndRecentUnlocks() {
        val summary = history.second
        assertEquals(13, summary.unlockedCount)
        // The expected total is written as twelve unlocks at 10 points and one at 50, 170 in all.
        assertEquals(12 * 10 + 50, summary.totalPoints)
        // Integer division: 1300 / 88 gives 14.
        assertEquals(13 * 100 / 88, summary.unlockedRate)
        assertEquals("训练新秀", summary.rankTitle)
        // Recent unlocks come newest first: the four from 03-05 (streak_3, weeks_1, pr_1, late_1),
        // then one from 03-03.
        assertEquals(listOf("2026-03-05", "2026-03-05", "2026-03-05", "2026-03-05", "2026-03-03"),
            summary.recentUnlocked.map { it.unlockedDate })
    }
}
