/*
 * Room access to training_day rows, which go to a recycle bin by flag and timestamp before
 * permanent removal. Active and deleted lists are observed as Flows. The suspend calls read,
 * write, restore or clear rows once.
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
interface TrainingDayDao {

    /**
     * Ties in sortOrder, such as the default 0, fall back to id, so the order stays stable.
     */
    @Query("SELECT * FROM training_day WHERE isDeleted = 0 ORDER BY sortOrder ASC, id ASC")
    fun getAllActiveDays(): Flow<List<TrainingDay>>

    /**
     * Unlike getAllActiveDays, this one-shot read also returns soft-deleted rows.
     */
    @Query("SELECT * FROM training_day ORDER BY sortOrder ASC, id ASC")
    suspend fun getAllDaysSync(): List<TrainingDay>

    /**
     * Counts only rows outside the recycle bin.
     */
    @Query("SELECT COUNT(*) FROM training_day WHERE isDeleted = 0")
    suspend fun countActive(): Int

    /**
     * Newest deletions come first, since deletedTime holds the softDelete timestamp.
     */
    @Query("SELECT * FROM training_day WHERE isDeleted = 1 ORDER BY deletedTime DESC")
    fun getAllDeletedDays(): Flow<List<TrainingDay>>

    /**
     * Returns null for an unknown id and ignores the isDeleted flag.
     */
    @Query("SELECT * FROM training_day WHERE id = :id")
    suspend fun getById(id: Long): TrainingDay?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(day: TrainingDay): Long

    /**
     * REPLACE overwrites rows whose ids already exist instead of failing; each returned id matches
     * its input position.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(days: List<TrainingDay>): List<Long>

    /**
     * Matches by primary key, so a day with id 0 that was never inserted updates nothing.
     */
    @Update
    suspend fun update(day: TrainingDay)

    @Update
    suspend fun updateAll(days: List<TrainingDay>)

    /** 软删除：标记为已删除（进入回收站） */
    @Query("UPDATE training_day SET isDeleted = 1, deletedTime = :timestamp WHERE id = :id")
    suspend fun softDelete(id: Long, timestamp: Long)

    /** 恢复：从回收站还原 */
    @Query("UPDATE training_day SET isDeleted = 0, deletedTime = 0 WHERE id = :id")
    suspend fun restore(id: Long)

    /** 永久删除一个练日 */
    @Delete
    suspend fun permanentDelete(day: TrainingDay)

    /** 删除所有已软删除的练日（清空回收站） */
    @Query("DELETE FROM training_day WHERE isDeleted = 1")
    suspend fun permanentDeleteAllSoftDeleted()

    /**
     * Removes active and soft-deleted rows alike.
     */
    @Query("DELETE FROM training_day")
    suspend fun deleteAll()
}
