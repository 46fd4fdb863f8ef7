/*
 * Room access to workout_session rows keyed by unique date. Flow queries let callers observe a
 * date, a month or recent sessions, and suspend variants read them once. Because inserts ignore
 * conflicts, changing a stored session has to go through update.
 */
package com.dradavel.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutSessionDao {

    /**
     * Since date is unique, at most one row matches, and the Flow emits null while that date has
     * no session.
     */
    @Query("SELECT * FROM workout_session WHERE date = :date LIMIT 1")
    fun getSessionByDate(date: String): Flow<WorkoutSession?>

    /**
     * This one-shot read returns null when the date has no row.
     */
    @Query("SELECT * FROM workout_session WHERE date = :date LIMIT 1")
    suspend fun getSessionByDateSync(date: String): WorkoutSession?

    @Query("SELECT * FROM workout_session WHERE id = :id")
    suspend fun getSessionById(id: Long): WorkoutSession?

    @Query("SELECT * FROM workout_session WHERE date LIKE :yearMonthPrefix || '%' ORDER BY date ASC")
    fun getSessionsForMonth(yearMonthPrefix: String): Flow<List<WorkoutSession>>

    /**
     * 获取最近有记录的会话，只考虑已完成或已开始的真实训练日
     */
    @Query("SELECT * FROM workout_session WHERE status != 'NOT_STARTED' ORDER BY date DESC LIMIT :limit")
    fun getRecentCompletedSessions(limit: Int): Flow<List<WorkoutSession>>

    /**
     * A session for an already stored date or id is ignored, so the stored session and its set
     * records stay; a session with id 0 gets a new id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(session: WorkoutSession): Long

    /**
     * Matches by id, so a session with id 0 that was never stored updates nothing.
     */
    @Update
    suspend fun update(session: WorkoutSession)

    /**
     * Deletes by primary key only, while deleteByDate removes by the unique date.
     */
    @Delete
    suspend fun delete(session: WorkoutSession)

    /**
     * Removes at most one row, and an absent date deletes nothing.
     */
    @Query("DELETE FROM workout_session WHERE date = :date")
    suspend fun deleteByDate(date: String)

    /**
     * Clears every session, rest days included.
     */
    @Query("DELETE FROM workout_session")
    suspend fun deleteAll()

    /**
     * Ordering uses the date text, which is chronological only for zero-padded forms like
     * yyyy-MM-dd.
     */
    @Query("SELECT * FROM workout_session ORDER BY date ASC")
    fun getAllSessions(): Flow<List<WorkoutSession>>

    /**
     * Same rows and order as getAllSessions, read once instead of observed.
     */
    @Query("SELECT * FROM workout_session ORDER BY date ASC")
    suspend fun getAllSessionsSync(): List<WorkoutSession>
}
