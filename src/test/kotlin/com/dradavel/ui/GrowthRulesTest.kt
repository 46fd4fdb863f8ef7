/*
 * Plain JVM tests, with no Android runtime, for the functions behind the growth charts:
 * per-session statistics for one exercise, personal best, time-range filtering, the ordered list
 * of exercises, and grouping a day's templates into slots. The tests share a fixed today, three
 * sessions and a handful of set records, built through the set and tpl helpers.
 */
package com.dradavel.ui

import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.screens.GrowthTimeRange
import com.dradavel.ui.screens.exerciseSessionStats
import com.dradavel.ui.screens.growthExercises
import com.dradavel.ui.screens.personalBest
import com.dradavel.ui.screens.templateSlots
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class GrowthRulesTest {
    /**
     * A fixed today keeps the range filters independent of the real clock.
     */
    private val today = LocalDate.of(2026, 12, 16)
    /**
     * Every record is a completed barbell set out of three. Its timestamp is derived from the
     * session id.
     */
    private fun set(session: Long, name: String, weight: String, reps: Int, idx: Int = 1, warmup: Boolean = false) =
        WorkoutSetRecord(sessionId = session, exerciseName = name, equipmentType = EquipmentType.BARBELL, setIndex = idx, totalSets = 3,
            weight = weight, reps = reps, isCompleted = true, completedTimestamp = session * 1000, isWarmup = warmup)
    private fun tpl(id: Long, day: Long, name: String, order: Int, alt: Long? = null) =
        ExerciseTemplate(id = id, dayId = day, name = name, equipmentType = EquipmentType.DUMBBELL, sortOrder = order, altGroupId = alt)

    private val sessions = listOf(
        WorkoutSession(id = 1, date = "2026-06-01"),
        WorkoutSession(id = 2, date = "2026-12-10"),
        WorkoutSession(id = 3, date = "2026-11-20"),
    )
    /**
     * Session 2 holds a warm-up and two working sets of squats. Session 3 holds a bodyweight squat
     * set and a bench set that the squat queries must ignore.
     */
    private val sets = listOf(
        set(1, "深蹲", "60kg", 10),
        set(2, "深蹲", "20kg", 12, idx = 1, warmup = true),
        set(2, "深蹲", "80kg", 5, idx = 2),
        set(2, "深蹲", "82.5kg", 3, idx = 3),
        set(3, "深蹲", "自重", 15),
        set(3, "卧推", "100kg", 1),
    )

    @Test
    fun sessionStatsPerSessionOldestFirstWithoutWarmupSets() {
        val stats = exerciseSessionStats("深蹲", sets, sessions, GrowthTimeRange.ALL, today)
        // The sessions are listed out of date order, and the stats come back sorted oldest first.
        assertEquals(listOf("2026-06-01", "2026-11-20", "2026-12-10"), stats.map { it.date })
        val last = stats.last()
        assertEquals(82.5, last.maxWeight, 0.0)
        // Volume is weight × reps over the working sets only: 80 × 5 + 82.5 × 3 = 400 + 247.5 =
        // 647.5. The 20 kg warm-up adds nothing.
        assertEquals(80.0 * 5 + 82.5 * 3, last.totalVolume, 0.0)
        assertEquals(listOf(2, 3), last.sets.map { it.setIndex })
        // Bodyweight counts as no load.
        assertEquals(0.0, stats[1].maxWeight, 0.0)
        assertEquals(82.5, personalBest(stats), 0.0)
        // An empty history gives a personal best of 0.
        assertEquals(0.0, personalBest(emptyList()), 0.0)
    }

    @Test
    fun timeRangeKeepsSessionsDatedWithinItsDays() {
        // ONE_MONTH drops the earliest session and keeps the two nearer today. ONE_YEAR keeps all
        // three, and an exercise with no sets yields no sessions.
        assertEquals(listOf("2026-11-20", "2026-12-10"), exerciseSessionStats("深蹲", sets, sessions, GrowthTimeRange.ONE_MONTH, today).map { it.date })
        assertEquals(3, exerciseSessionStats("深蹲", sets, sessions, GrowthTimeRange.ONE_YEAR, today).size)
        assertEquals(0, exerciseSessionStats("硬拉", sets, sessions, GrowthTimeRange.ALL, today).size)
    }

    @Test
    fun growthExercisesFollowDayOrderOncePerNameAndSkipOtherDays() {
        val days = listOf(TrainingDay(id = 2, name = "B"), TrainingDay(id = 1, name = "A"))
        val templates = listOf(tpl(1, 1, "深蹲", 0), tpl(2, 2, "卧推", 1), tpl(3, 2, "划船", 0), tpl(4, 1, "卧推", 1), tpl(5, 9, "已删除日的动作", 0))
        // Days follow their list order (B before A) and templates follow sortOrder within each
        // day. B yields 划船 then 卧推. A's second 卧推 is dropped as a repeat name. The template on day
        // 9 matches no day and is skipped.
        assertEquals(listOf("划船", "卧推", "深蹲"), growthExercises(days, templates).map { it.name })
    }

    @Test
    fun daySlotsFollowSortOrderAndGroupAlternatives() {
        // The DAO hands them over unordered; alternatives share the base template's id as altGroupId.
        val slots = templateSlots(listOf(tpl(5, 1, "C", 3), tpl(9, 1, "A1", 2, alt = 1), tpl(2, 1, "B", 1), tpl(1, 1, "A", 0, alt = 1)))
        // A and A1 share altGroupId 1, so they form one slot at A's position. The slots come out
        // in sortOrder 0, 1, 3.
        assertEquals(listOf(listOf("A", "A1"), listOf("B"), listOf("C")), slots.map { s -> s.map { it.name } })
    }
}
