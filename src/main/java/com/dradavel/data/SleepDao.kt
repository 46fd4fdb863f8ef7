/*
 * Room data access for sleep_records, which are looked up and deleted by a date string and read
 * through both Flow and suspend queries.
 */
package com.dradavel.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SleepDao {
    /**
     * LIMIT 1 yields at most one record, or null when no record has that date.
     */
    @Query("SELECT * FROM sleep_records WHERE date = :date LIMIT 1")
    suspend fun getSleepRecordByDate(date: String): SleepRecord?

    @Query("SELECT * FROM sleep_records WHERE date = :date LIMIT 1")
    fun getSleepRecordByDateFlow(date: String): Flow<SleepRecord?>

    /**
     * On a key conflict, REPLACE removes the existing row and inserts this one, returning the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSleepRecord(record: SleepRecord): Long

    @Query("SELECT * FROM sleep_records ORDER BY date DESC")
    fun getAllSleepRecordsFlow(): Flow<List<SleepRecord>>

    @Query("DELETE FROM sleep_records WHERE date = :date")
    suspend fun deleteSleepRecordByDate(date: String)

    @Delete
    suspend fun deleteSleepRecord(record: SleepRecord)

    @Query("DELETE FROM sleep_records")
    suspend fun deleteAllSleepRecords()

    /** 同步版本 */
    @Query("SELECT * FROM sleep_records ORDER BY date DESC")
    suspend fun getAllSleepRecordsSync(): List<SleepRecord>

    /**
     * Default abort strategy: a conflicting row fails the insert.
     */
    @Insert
    suspend fun insertAll(records: List<SleepRecord>)
}
