/*
 * Reads and writes set rows for workout sessions through Room; Flow queries re-emit whenever the
 * table changes, while suspend variants return one snapshot.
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
interface WorkoutSetRecordDao {
    /**
     * Rows are ordered by sortOrder, then by setIndex among rows that share a sortOrder.
     */
    @Query("SELECT * FROM workout_set_records WHERE sessionId = :sessionId ORDER BY sortOrder, setIndex")
    fun getSetsForSession(sessionId: Long): Flow<List<WorkoutSetRecord>>

    @Query("SELECT * FROM workout_set_records WHERE sessionId = :sessionId ORDER BY sortOrder, setIndex")
    suspend fun getSetsForSessionSync(sessionId: Long): List<WorkoutSetRecord>

    /**
     * Room stores Boolean as an integer, so isCompleted = 1 selects completed sets, with the
     * newest completion first.
     */
    @Query("SELECT * FROM workout_set_records WHERE isCompleted = 1 ORDER BY completedTimestamp DESC")
    fun getAllCompletedSets(): Flow<List<WorkoutSetRecord>>

    @Query("SELECT * FROM workout_set_records WHERE exerciseName = :name AND isCompleted = 1 ORDER BY completedTimestamp DESC")
    fun getCompletedSetsByExerciseName(name: String): Flow<List<WorkoutSetRecord>>

    /**
     * REPLACE deletes any row with the same id before inserting; an id of 0 gets a newly generated
     * id, which is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: WorkoutSetRecord): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(records: List<WorkoutSetRecord>): List<Long>

    /**
     * Matches the row by its primary key id.
     */
    @Update
    suspend fun update(record: WorkoutSetRecord)

    @Delete
    suspend fun delete(record: WorkoutSetRecord)

    @Query("DELETE FROM workout_set_records WHERE sessionId = :sessionId")
    suspend fun deleteBySessionId(sessionId: Long)

    @Query("DELETE FROM workout_set_records")
    suspend fun deleteAll()

    @Query("SELECT * FROM workout_set_records")
    suspend fun getAllSetsSync(): List<WorkoutSetRecord>

    @Query("SELECT * FROM workout_set_records WHERE id = :id")
    suspend fun getById(id: Long): WorkoutSetRecord?

    @Update
    suspend fun updateAll(records: List<WorkoutSetRecord>)
}
