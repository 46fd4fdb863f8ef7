/*
 * Runs each DAO against real SQLite, reached through AppDatabase.get on the Robolectric
 * application, as the app reaches it. Each test inserts rows, reads them back through both the
 * Flow and the blocking queries, and checks ordering, soft delete and restore, conflict handling
 * and cascading deletes. The fails helper covers writes that are expected to throw. After each
 * test the database is closed and its singleton field cleared, so every test begins on an empty
 * database.
 */
package com.dradavel.data

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAOs as the app reaches them: AppDatabase.get on the application, real SQLite. */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * The database is taken when the test instance is built, and JUnit builds one instance per
     * test.
     */
    private val db = AppDatabase.get(ApplicationProvider.getApplicationContext())

    // AppDatabase keeps one instance per process; each test gets a fresh app data folder.
    @After fun closeDb() {
        db.close()
        // Clearing the private INSTANCE field makes the next AppDatabase.get open a new database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Passes when the block throws anything at all; the exception type is not checked.
     */
    private fun fails(block: suspend () -> Unit) = runBlocking {
        assertTrue(runCatching { block() }.isFailure)
    }

    @Test fun trainingDays() = runBlocking {
        val dao = db.trainingDayDao()
        val legs = dao.getById(dao.insert(TrainingDay(name = "腿", sortOrder = 1)))!!
        val push = dao.getById(dao.insert(TrainingDay(name = "推", sortOrder = 0)))!!
        // Active days are ordered by sortOrder, so 推 (0) comes before 腿 (1).
        assertEquals(listOf("推", "腿"), dao.getAllActiveDays().first().map { it.name })
        assertEquals(2, dao.countActive())
        dao.update(push.copy(name = "胸"))
        // Setting sortOrder to -1 moves 腿 ahead of 胸 in every later ordered read.
        dao.updateAll(listOf(legs.copy(sortOrder = -1)))
        assertEquals(listOf("腿", "胸"), dao.getAllDaysSync().map { it.name })

        db.exerciseTemplateDao().insert(ExerciseTemplate(dayId = push.id, name = "卧推", equipmentType = EquipmentType.BARBELL))
        dao.softDelete(push.id, 1234L)
        // The expected row is built from the old copy, renamed to 胸 to match the earlier update,
        // with soft delete filling isDeleted and deletedTime.
        assertEquals(listOf(push.copy(name = "胸", isDeleted = true, deletedTime = 1234L)), dao.getAllDeletedDays().first())
        assertEquals(1, dao.countActive())
        dao.restore(push.id)
        assertEquals(listOf(legs.id, push.id), dao.getAllActiveDays().first().map { it.id })
        // Removing a day for good takes its templates with it.
        dao.permanentDelete(dao.getById(push.id)!!)
        assertTrue(db.exerciseTemplateDao().getAllTemplatesSync().isEmpty())

        dao.softDelete(legs.id, 1L)
        dao.insert(TrainingDay(name = "拉"))
        // Only soft-deleted rows are removed, so 拉, still active, survives.
        dao.permanentDeleteAllSoftDeleted()
        assertEquals(listOf("拉"), dao.getAllDaysSync().map { it.name })
        dao.deleteAll()
        assertEquals(0, dao.countActive())
    }

    @Test fun workoutSessions() = runBlocking {
        val dao = db.workoutSessionDao()
        // The date Flow emits null when no session matches.
        assertNull(dao.getSessionByDate("2026-03-02").first())
        val id = dao.insert(WorkoutSession(date = "2026-03-02", dayId = 7, dayName = "推", status = WorkoutStatus.IN_PROGRESS.name))
        dao.insert(WorkoutSession(date = "2026-03-01", isRestDay = true, status = WorkoutStatus.REST.name))
        val s = dao.getSessionByDate("2026-03-02").first()!!
        // The positional constructor shows that fields the insert left unset come back as 0 and
        // 0.0.
        assertEquals(WorkoutSession(id, "2026-03-02", false, 7, "推", "IN_PROGRESS", 0, 0, 0.0, 0), s)
        val done = s.copy(status = WorkoutStatus.COMPLETED.name, endTime = 99, totalVolumeKg = 1250.5, totalSetsCompleted = 12)
        dao.update(done)
        assertEquals(done, dao.getSessionById(id))
        assertEquals(done, dao.getSessionByDateSync("2026-03-02"))
        assertEquals(listOf("2026-03-01", "2026-03-02"), dao.getAllSessions().first().map { it.date })
        // Sessions are ordered by date, and a session saved without a day has a null dayId.
        assertEquals(null, dao.getAllSessionsSync().first().dayId)

        db.workoutSetRecordDao().insert(WorkoutSetRecord(sessionId = id, exerciseName = "卧推", equipmentType = EquipmentType.BARBELL, setIndex = 0, totalSets = 1))
        // A second session on a stored date leaves the stored one and its set records.
        dao.insert(WorkoutSession(date = "2026-03-02", isRestDay = true, status = WorkoutStatus.REST.name))
        // The duplicate insert does not throw; the stored row keeps its status and totals.
        assertEquals(done, dao.getSessionByDateSync("2026-03-02"))
        assertEquals(listOf(id), db.workoutSetRecordDao().getAllSetsSync().map { it.sessionId })
        // Deleting a session removes its set records.
        dao.delete(done)
        assertTrue(db.workoutSetRecordDao().getAllSetsSync().isEmpty())
        dao.deleteAll()
        assertTrue(dao.getAllSessionsSync().isEmpty())
    }

    @Test fun sleepRecords() = runBlocking {
        val dao = db.sleepDao()
        val first = SleepRecord(date = "2026-03-02", bedtime = "23:00", wakeTime = "07:00", durationMinutes = 480)
        dao.insertOrUpdateSleepRecord(first)
        // The unique date index makes a second save for the same date replace the first.
        val id = dao.insertOrUpdateSleepRecord(first.copy(bedtime = "00:30", durationMinutes = 390, mentalState = 2, note = "晚睡"))
        val saved = dao.getSleepRecordByDateFlow("2026-03-02").first()!!
        // The returned id is the id of the row now stored, and all of its other fields come from
        // the second save.
        assertEquals(first.copy(id = id, bedtime = "00:30", durationMinutes = 390, mentalState = 2, note = "晚睡"), saved)
        assertEquals(saved, dao.getSleepRecordByDate("2026-03-02"))

        dao.insertAll(listOf(first.copy(date = "2026-03-01"), first.copy(date = "2026-03-03")))
        // The Flow lists sleep records newest date first.
        assertEquals(listOf("2026-03-03", "2026-03-02", "2026-03-01"), dao.getAllSleepRecordsFlow().first().map { it.date })
        // The plain insert aborts on a date already stored and writes none of the list.
        fails { dao.insertAll(listOf(first.copy(date = "2026-03-04"), first.copy(date = "2026-03-01"))) }
        // Three rows remain, so the 03-04 record from the failed batch was not written.
        assertEquals(3, dao.getAllSleepRecordsSync().size)

        dao.deleteSleepRecordByDate("2026-03-03")
        // One record is deleted by date and another by entity, leaving only 03-01.
        dao.deleteSleepRecord(saved)
        assertEquals(listOf("2026-03-01"), dao.getAllSleepRecordsSync().map { it.date })
        dao.deleteAllSleepRecords()
        assertNull(dao.getSleepRecordByDateFlow("2026-03-01").first())
    }

    @Test fun habitsAndCheckIns() = runBlocking {
        val dao = db.habitDao()
        val read = dao.getHabitById(dao.insertHabit(Habit(name = "阅读", sortOrder = 1, createdTimestamp = 1)))!!
        val run = dao.getHabitById(dao.insertHabit(Habit(name = "跑步", icon = "run", targetDaysPerWeek = 3, startDate = "2026-03-01", createdTimestamp = 2)))!!
        // run, saved without a sortOrder, is listed before read, whose sortOrder is 1.
        assertEquals(listOf(run, read), dao.getAllHabits().first())
        // Inserting run again reuses an existing id, so the plain insert throws.
        fails { dao.insertHabit(run) }
        dao.setHabitArchived(run.id, true)
        assertEquals(listOf(read), dao.getAllActiveHabits().first())
        dao.updateHabit(read.copy(name = "读书", isArchived = true))
        assertTrue(dao.getAllActiveHabits().first().isEmpty())
        // The unfiltered list still contains archived habits.
        assertEquals(listOf("跑步", "读书"), dao.getAllHabitsSync().map { it.name })

        dao.insertCheckIn(HabitCheckIn(habitId = run.id, date = "2026-03-02", timestamp = 20))
        dao.insertCheckIn(HabitCheckIn(habitId = read.id, date = "2026-03-02", timestamp = 10))
        dao.insertAllCheckIns(listOf(HabitCheckIn(habitId = read.id, date = "2026-03-03")))
        // One check-in per habit and date; none for a habit that does not exist.
        fails { dao.insertCheckIn(HabitCheckIn(habitId = run.id, date = "2026-03-02")) }
        fails { dao.insertCheckIn(HabitCheckIn(habitId = 999, date = "2026-03-02")) }
        assertEquals(listOf(read.id, run.id), dao.getCheckInsForDateSync("2026-03-02").map { it.habitId })
        dao.deleteCheckIn(read.id, "2026-03-02")
        // Check-ins are listed newest date first; read's 03-03 check-in outlives the delete of its
        // 03-02 one.
        assertEquals(listOf("2026-03-03", "2026-03-02"), dao.getAllCheckIns().first().map { it.date })
        // Deleting a habit removes its check-ins.
        dao.deleteHabit(run)
        assertEquals(listOf(read.id), dao.getAllCheckInsSync().map { it.habitId })

        dao.insertAllHabits(listOf(Habit(name = "冥想"), Habit(name = "早起")))
        assertEquals(3, dao.getAllHabitsSync().size)
        // Check-ins are cleared first, then the habits.
        dao.deleteAllCheckIns()
        dao.deleteAllHabits()
        assertTrue(dao.getAllHabits().first().isEmpty())
    }
}
