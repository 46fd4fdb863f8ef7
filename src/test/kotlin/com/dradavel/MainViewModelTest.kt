/*
 * Exercises MainViewModel against the real Room database under Robolectric, judging each call by
 * the rows it leaves in the tables rather than by return values. Each test builds the view model
 * in @Before and waits for the default plan. It then calls view-model methods and polls the DAOs
 * through awaitUntil, which idles the main looper between reads so coroutines launched on
 * viewModelScope can finish. Any StateFlow whose value a test reads is first kept collected with
 * hold. After each test, closeDatabase closes the database and clears the AppDatabase and
 * view-model factory singletons, so the next test starts from an empty store.
 */
package com.dradavel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.dradavel.data.AppDatabase
import com.dradavel.data.EquipmentType
import com.dradavel.data.WorkoutSession
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The workout and plan jobs of MainViewModel, built on the application as the app builds it. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var vm: MainViewModel
    /**
     * These are getters, not stored values, so each read goes through AppDatabase.get and no DAO
     * is kept across the reset that closeDatabase performs.
     */
    private val db get() = AppDatabase.get(app)
    private val days get() = db.trainingDayDao()
    private val templates get() = db.exerciseTemplateDao()
    private val sessions get() = db.workoutSessionDao()
    private val sets get() = db.workoutSetRecordDao()

    /**
     * Every test relies on the three default days and their 15 templates being present before its
     * first step.
     */
    @Before fun start() {
        vm = MainViewModel(app)
        // The default plan is written by init on the first start.
        awaitUntil({ templates.getAllTemplatesSync().size }) { it == 15 }
    }

    @After fun closeDb() = closeDatabase(app)

    /**
     * Session lookups use the view model's own date string, so they match the date it writes.
     */
    private fun today() = vm.todayDateStr.value
    /**
     * The predicate only accepts a non-null session, so the !! cannot fail once the wait returns.
     */
    private fun session() = awaitUntil({ sessions.getSessionByDateSync(today()) }) { it != null }!!
    /**
     * Days are indexed in the order getAllDaysSync returns, so day(0) is the first plan day.
     */
    private fun day(n: Int) = runBlocking { days.getAllDaysSync()[n] }
    private fun dayTemplates(n: Int) = runBlocking { templates.getActiveTemplatesForDaySync(day(n).id) }

    @Test fun defaultPlanOnFirstStart() {
        assertEquals(listOf("第1天 (胸)", "第2天 (背)", "第3天 (腿)"), runBlocking { days.getAllDaysSync() }.map { it.name })
        val chest = dayTemplates(0)
        assertEquals(listOf("器械卧推", "杠铃卧推", "上斜卧推", "三头下压", "坐姿推肩"), chest.map { it.name })
        assertEquals(listOf(0, 1, 2, 3, 4), chest.map { it.sortOrder })
        assertEquals(EquipmentType.BARBELL, chest[1].equipmentType)
        assertEquals("单边12.5kg", chest[1].defaultWeight)
        // A second start leaves the plan as it is.
        MainViewModel(app)
        // There is nothing to poll for here, so awaitIdle gives the second view model's start-up
        // about 200 ms; a duplicated plan would show as a count above 15.
        awaitIdle()
        assertEquals(15, runBlocking { templates.getAllTemplatesSync() }.size)
    }

    @Test fun startAppendCompleteAndReselect() {
        vm.startTodayWorkout(day(0))
        val s = session()
        assertEquals(day(0).id, s.dayId)
        assertEquals("第1天 (胸)", s.dayName)
        assertEquals("IN_PROGRESS", s.status)

        val bench = dayTemplates(0)[0]
        vm.appendExerciseSets(s.id, bench, 4)
        val list = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 5 }
        // Warm-up first (45 s), then sets 1..4; the rest before the final set is the pre-final one.
        assertEquals(listOf(true, false, false, false, false), list.map { it.isWarmup })
        assertEquals(listOf(0, 1, 2, 3, 4), list.map { it.setIndex })
        assertEquals(listOf(45, 60, 60, 120, 60), list.map { it.targetRestSeconds })
        // The warm-up record carries the same totalSets and template weight as the working sets.
        assertEquals(listOf(4), list.map { it.totalSets }.distinct())
        assertEquals(listOf("47kg"), list.map { it.weight }.distinct())

        // Warm-up off, count clamped to 5, sortOrder continues after the existing sets.
        vm.setWarmupModeEnabled(false)
        // With smart rest off, every new set takes the template's own rest time, with no longer
        // rest before the final set.
        vm.setSmartRestEnabled(false)
        val press = dayTemplates(0)[4]
        // A count of 9 gives five records; drop(5) keeps only these new ones.
        vm.appendExerciseSets(s.id, press, 9)
        val more = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 10 }.drop(5)
        assertEquals(listOf(5, 6, 7, 8, 9), more.map { it.sortOrder })
        assertTrue(more.none { it.isWarmup })
        assertEquals(listOf(press.restTimeSeconds), more.map { it.targetRestSeconds }.distinct())

        // The rest passed to completeSet replaces the record's target rest, so 90 is stored
        // instead of 60.
        vm.completeSet(list[1], 90)
        val done = awaitUntil({ sets.getById(list[1].id)!! }) { it.isCompleted }
        assertEquals(90, done.targetRestSeconds)
        assertTrue(done.completedTimestamp > 0)

        // Re-selecting drops this exercise's open sets and keeps the completed one.
        vm.reselectCurrentExercise(s.id, bench.name)
        // Ten records minus the four open bench records leaves six, one of which is the completed
        // bench set.
        val left = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 6 }
        assertEquals(listOf(done.id), left.filter { it.exerciseName == bench.name }.map { it.id })
    }

    @Test fun adjustWeightAndRepsForRemainingSets() {
        vm.startTodayWorkout(day(0))
        val s = session()
        val bench = dayTemplates(0)[0]
        vm.appendExerciseSets(s.id, bench, 3)
        val list = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 4 }
        vm.completeSet(list[1], 60)
        awaitUntil({ sets.getById(list[1].id)!! }) { it.isCompleted }

        // Passing false changes only this set and the template default; list[3] keeps 47kg.
        vm.adjustSetWeightAndReps(list[2], "50kg", 8, false)
        awaitUntil({ templates.getById(bench.id)!!.defaultWeight }) { it == "50kg" }
        assertEquals("50kg", runBlocking { sets.getById(list[2].id)!! }.weight)
        assertEquals("47kg", runBlocking { sets.getById(list[3].id)!! }.weight)

        vm.adjustSetWeightAndReps(list[2], "52.5kg", 6, true)
        // The template remembers the new values for the next workout.
        val t = awaitUntil({ templates.getById(bench.id)!! }) { it.defaultWeight == "52.5kg" }
        assertEquals(6, t.defaultReps)
        val after = runBlocking { sets.getSetsForSessionSync(s.id) }
        // Passing true rewrites every open record of the exercise, the warm-up included, while the
        // completed set keeps 47kg and 10 reps.
        assertEquals(listOf("52.5kg" to 6, "47kg" to 10, "52.5kg" to 6, "52.5kg" to 6), after.map { it.weight to it.reps })
    }

    @Test fun switchToAnAlternative() {
        val chest = dayTemplates(0)
        // Giving chest[0] group 7 makes it the first member of that alternative group.
        vm.updateExerciseTemplate(chest[0].copy(altGroupId = 7L))
        // The padded name is stored trimmed, and the new template takes sortOrder 5, after the
        // day's existing 0 to 4.
        vm.addExerciseTemplate(day(0).id, " 史密斯卧推 ", EquipmentType.MACHINE, "40kg", 3, 12, 90, "", 7L)
        val alts = awaitUntil({ vm.getAlternativesForGroup(7L) }) { it.size == 2 }
        val smith = alts.first { it.name == "史密斯卧推" }
        assertEquals(5, smith.sortOrder)

        vm.startTodayWorkout(day(0))
        val s = session()
        vm.appendExerciseSets(s.id, alts.first { it.id == chest[0].id }, 4)
        val list = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 5 }
        vm.completeSet(list[0], 45)
        awaitUntil({ sets.getById(list[0].id)!! }) { it.isCompleted }

        // Switching from list[1] rewrites that record and every later open one, and leaves the
        // completed warm-up as it is.
        vm.switchAlternativeExercise(list[1], smith)
        val after = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it[1].exerciseName == "史密斯卧推" }
        assertEquals("器械卧推", after[0].exerciseName)
        assertEquals(listOf(smith.id), after.drop(1).map { it.templateId }.distinct())
        assertEquals(listOf("40kg" to 12), after.drop(1).map { it.weight to it.reps }.distinct())
        // The four open records stay four, and only their totalSets becomes the alternative's 3.
        assertEquals(listOf(3), after.drop(1).map { it.totalSets }.distinct())
        // Smart rest on: the set at index setsCount - 1 gets the pre-final rest.
        assertEquals(listOf(60, 120, 60, 60), after.drop(1).map { it.targetRestSeconds })
    }

    @Test fun finishRestAndUndo() {
        // Keeps todaySession collected, so its value follows the database while the later waits
        // read it.
        hold(vm.todaySession)
        vm.startTodayWorkout(day(0))
        val s = session()
        // The barbell bench's default "单边12.5kg" counts as 12.5, so two sets of 10 reps give 12.5
        // × 10 × 2 = 250.
        vm.appendExerciseSets(s.id, dayTemplates(0)[1], 2)
        val list = awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.size == 3 }
        vm.completeSet(list[1], 60)
        vm.completeSet(list[2], 60)
        awaitUntil({ sets.getSetsForSessionSync(s.id) }) { it.count { r -> r.isCompleted } == 2 }
        // The test waits until the view model's own todaySession holds the session before it
        // finishes the workout.
        awaitUntil({ vm.todaySession.value }) { it != null }

        vm.finishWorkout()
        val done = awaitUntil({ sessions.getSessionById(s.id)!! }) { it.status == "COMPLETED" }
        // "单边12.5kg" × 10 reps, twice; the open warm-up set is not counted.
        assertEquals(250.0, done.totalVolumeKg, 0.001)
        assertEquals(2, done.totalSetsCompleted)
        assertTrue(done.endTime > 0)

        awaitUntil({ vm.todaySession.value }) { it?.status == "COMPLETED" }
        // Undo deletes both the session row and all of its set records.
        vm.undoTodaySession()
        awaitUntil({ sessions.getSessionByDateSync(today()) }) { it == null }
        assertTrue(runBlocking { sets.getSetsForSessionSync(s.id) }.isEmpty())

        vm.chooseTodayRest()
        val rest = session()
        assertTrue(rest.isRestDay)
        assertEquals("REST" to "休息日", rest.status to rest.dayName)
    }

    @Test fun nextRecommendedDayRotates() {
        hold(vm.nextRecommendedDay)
        assertEquals(day(0).id, awaitUntil({ vm.nextRecommendedDay.value }) { it != null }!!.id)
        vm.startTodayWorkout(day(0))
        // Once today holds day 0, the next recommendation moves to day 1.
        awaitUntil({ vm.nextRecommendedDay.value?.id }) { it == day(1).id }
        // The latest session by date decides; after the last day it wraps to the first.
        runBlocking { sessions.insert(WorkoutSession(date = "2999-01-01", dayId = day(2).id, status = "COMPLETED")) }
        awaitUntil({ vm.nextRecommendedDay.value?.id }) { it == day(0).id }
    }

    @Test fun dayAndTemplateEditsWithRecycleBin() {
        hold(vm.activeDays)
        awaitUntil({ vm.activeDays.value.size }) { it == 3 }
        // The name is stored trimmed and gets sortOrder 3, after the existing 0 to 2.
        vm.addDay(" 第4天 (肩) ")
        awaitUntil({ vm.activeDays.value.size }) { it == 4 }
        val shoulders = vm.activeDays.value[3]
        assertEquals("第4天 (肩)" to 3, shoulders.name to shoulders.sortOrder)
        vm.moveDay(shoulders, true)
        awaitUntil({ vm.activeDays.value.map { it.name } }) { it[2] == "第4天 (肩)" }
        // Because this call changes nothing, the next line still finds the shoulder day at index
        // 2.
        vm.moveDay(vm.activeDays.value[0], true) // the first day cannot move up
        vm.updateDay(vm.activeDays.value[2].copy(name = "肩"))
        awaitUntil({ days.getById(shoulders.id)!!.name }) { it == "肩" }

        vm.softDeleteDay(shoulders)
        awaitUntil({ days.getAllDeletedDays().first() }) { it.map { d -> d.id } == listOf(shoulders.id) }
        vm.restoreDay(shoulders.id)
        awaitUntil({ days.countActive() }) { it == 4 }
        vm.softDeleteDay(shoulders)
        awaitUntil({ days.countActive() }) { it == 3 }
        // Clearing the bin removes the soft-deleted day for good, so three day rows remain in all.
        vm.clearRecycleBin()
        awaitUntil({ days.getAllDaysSync().size }) { it == 3 }

        val legs = dayTemplates(2)
        // Moving legs[3] up puts it at index 2, and legs[3] is the template named 侧平举.
        vm.moveExerciseTemplate(legs[3], true)
        awaitUntil({ templates.getActiveTemplatesForDaySync(day(2).id).map { it.name } }) { it[2] == "侧平举" }
        vm.softDeleteExerciseTemplate(legs[0])
        awaitUntil({ templates.getAllDeletedTemplates().first().map { it.id } }) { it == listOf(legs[0].id) }
        vm.restoreTemplate(legs[0].id)
        awaitUntil({ templates.getActiveTemplatesForDaySync(day(2).id).size }) { it == 4 }
        vm.permanentDeleteTemplate(legs[1])
        awaitUntil({ templates.getById(legs[1].id) }) { it == null }

        // Slots are numbered across the flattened list; alternatives renumber from the group's lowest.
        val (a, b, c) = dayTemplates(0)
        // Flattened, the slots give c 0, a 1 and b 2.
        vm.reorderSlots(day(0).id, listOf(listOf(c), listOf(a, b)))
        awaitUntil({ templates.getById(c.id)!!.sortOrder }) { it == 0 }
        assertEquals(1 to 2, runBlocking { templates.getById(a.id)!!.sortOrder to templates.getById(b.id)!!.sortOrder })
        // The two templates are read back so that each carries the sortOrder written by
        // reorderSlots. The group's lowest value is 1, so b becomes 1 and a becomes 2.
        vm.reorderAlternatives(listOf(b, a).map { runBlocking { templates.getById(it.id)!! } })
        awaitUntil({ templates.getById(b.id)!!.sortOrder }) { it == 1 }
        assertEquals(2, runBlocking { templates.getById(a.id)!!.sortOrder })

        vm.addDay("额外")
        awaitUntil({ days.countActive() }) { it == 4 }
        vm.resetToDefaults()
        awaitUntil({ days.getAllDaysSync().map { it.name } }) { it == listOf("第1天 (胸)", "第2天 (背)", "第3天 (腿)") }
        awaitUntil({ templates.getAllTemplatesSync().size }) { it == 15 }
    }

    @Test fun historyEditsOfAPastDate() {
        val date = "2026-01-05"
        vm.recordRetroactiveWorkout(date, day(0))
        // The session row can show up before its sets and totals, so the wait also requires a
        // non-zero count.
        val s = awaitUntil({ sessions.getSessionByDateSync(date) }) { it != null && it.totalSetsCompleted > 0 }!!
        assertEquals("COMPLETED" to day(0).id, s.status to s.dayId)
        // Five templates × four sets, all completed; each first set is a warm-up that adds no volume.
        val list = runBlocking { sets.getSetsForSessionSync(s.id) }
        assertEquals(20, s.totalSetsCompleted)
        assertTrue(list.all { it.isCompleted })
        assertEquals(5, list.count { it.isWarmup })
        // The per-set weights add up to 144.5; times 3 working sets and 10 reps, that gives 4335.
        assertEquals((47 + 12.5 + 20 + 50 + 15) * 3 * 10, s.totalVolumeKg, 0.001)

        vm.setHistoricalDayAsRest(date)
        val rest = awaitUntil({ sessions.getSessionByDateSync(date)!! }) { it.status == "REST" }
        assertTrue(rest.isRestDay)
        // Turning the date into a rest day keeps the same session row, sets its volume to 0 and
        // deletes its sets.
        assertEquals(s.id to 0.0, rest.id to rest.totalVolumeKg)
        assertTrue(runBlocking { sets.getSetsForSessionSync(s.id) }.isEmpty())

        // Recording a workout on a date that is a rest day turns that row back into a completed,
        // non-rest session for the new day.
        vm.recordRetroactiveWorkout(date, day(2))
        val again = awaitUntil({ sessions.getSessionByDateSync(date)!! }) { it.status == "COMPLETED" && it.totalSetsCompleted > 0 }
        assertFalse(again.isRestDay)
        assertEquals("第3天 (腿)", again.dayName)

        vm.clearHistoricalDayRecord(date)
        awaitUntil({ sessions.getSessionByDateSync(date) }) { it == null }
        // The row with the original id is gone, not just hidden from the date lookup.
        assertNull(runBlocking { sessions.getSessionById(s.id) })
    }

    /**
     * Starts a collection on viewModelScope that never ends, so the StateFlow has a subscriber
     * while tests poll its value.
     */
    private fun <T> hold(flow: StateFlow<T>) {
        vm.viewModelScope.launch { flow.collect {} }
    }
}

/** Runs the main looper (where viewModelScope resumes) and polls until [ok] holds, for at most 20 s. */
internal fun <T> awaitUntil(read: suspend () -> T, ok: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        // Idling the main looper runs whatever viewModelScope has queued there before each read.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads may suspend, so each poll blocks on runBlocking.
        val v = runBlocking { read() }
        if (ok(v)) return v
        // Past the deadline this throws IllegalStateException, and the message includes the last
        // value read.
        check(System.currentTimeMillis() < end) { "timed out; last value: $v" }
        Thread.sleep(10)
    }
}

/**
 * Waits about 200 ms with no condition, for checks that expect nothing to change.
 */
internal fun awaitIdle() {
    repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
}

/**
 * AppDatabase keeps one instance per process, and lifecycle one view-model factory that would hand this
 * test's Application (and database) to the next; each test gets a fresh app data folder.
 */
internal fun closeDatabase(app: Application) {
    // The database is closed before the field is cleared; otherwise AppDatabase.get would build a
    // new instance instead of returning this one.
    AppDatabase.get(app).close()
    // Clearing INSTANCE makes the next AppDatabase.get open the database afresh.
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    // Clearing the cached factory stops the next test's view models from getting this test's
    // Application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
