/*
 * Room queries for exercise templates built around a soft-delete flag. Active reads filter
 * isDeleted = 0, softDelete and restore toggle the flag together with deletedTime, and the trash
 * list shows flagged rows newest first. Flow queries re-emit whenever the table changes, while the
 * Sync variants return a single snapshot.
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
interface ExerciseTemplateDao {
    @Query("SELECT * FROM exercise_templates WHERE dayId = :dayId AND isDeleted = 0 ORDER BY sortOrder")
    fun getActiveTemplatesForDay(dayId: Long): Flow<List<ExerciseTemplate>>

    @Query("SELECT * FROM exercise_templates WHERE isDeleted = 0")
    fun getAllActiveTemplates(): Flow<List<ExerciseTemplate>>

    @Query("SELECT * FROM exercise_templates WHERE dayId = :dayId AND isDeleted = 0 ORDER BY sortOrder")
    suspend fun getActiveTemplatesForDaySync(dayId: Long): List<ExerciseTemplate>

    /**
     * Includes soft-deleted rows, unlike the other list queries.
     */
    @Query("SELECT * FROM exercise_templates ORDER BY sortOrder")
    suspend fun getAllTemplatesSync(): List<ExerciseTemplate>

    @Query("SELECT * FROM exercise_templates WHERE isDeleted = 1 ORDER BY deletedTime DESC")
    fun getAllDeletedTemplates(): Flow<List<ExerciseTemplate>>

    /**
     * REPLACE overwrites an existing row with the same id; id 0 lets SQLite assign a new id, which
     * is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(template: ExerciseTemplate): Long

    @Update
    suspend fun update(template: ExerciseTemplate)

    @Query("UPDATE exercise_templates SET isDeleted = 1, deletedTime = :timestamp WHERE id = :id")
    suspend fun softDelete(id: Long, timestamp: Long)

    /**
     * Resets deletedTime to 0 so restored rows match active ones again.
     */
    @Query("UPDATE exercise_templates SET isDeleted = 0, deletedTime = 0 WHERE id = :id")
    suspend fun restore(id: Long)

    @Delete
    suspend fun permanentDelete(template: ExerciseTemplate)

    @Query("DELETE FROM exercise_templates WHERE isDeleted = 1")
    suspend fun permanentDeleteAllSoftDeleted()

    /**
     * Also removes that day's soft-deleted rows.
     */
    @Query("DELETE FROM exercise_templates WHERE dayId = :dayId")
    suspend fun deleteByDayId(dayId: Long)

    @Query("SELECT * FROM exercise_templates WHERE id = :id")
    suspend fun getById(id: Long): ExerciseTemplate?

    @Query("SELECT * FROM exercise_templates WHERE altGroupId = :altGroupId AND isDeleted = 0")
    suspend fun getAlternatives(altGroupId: Long): List<ExerciseTemplate>

    /**
     * Uses the default ABORT strategy, so a duplicate id fails the call; the new ids come back in
     * input order.
     */
    @Insert
    suspend fun insertAll(templates: List<ExerciseTemplate>): List<Long>

    @Update
    suspend fun updateAll(templates: List<ExerciseTemplate>)

    @Query("DELETE FROM exercise_templates")
    suspend fun deleteAll()
}
