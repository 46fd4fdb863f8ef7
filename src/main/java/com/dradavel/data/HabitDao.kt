/*
 * Room data access for the habits and habit_checkins tables. Flow-returning queries re-emit
 * whenever their table changes, while each suspend Sync twin returns one snapshot of the same
 * query in the same order. Habits sort by sortOrder, with ties broken by createdTimestamp.
 * Check-ins sort by date descending, or by timestamp ascending within one date.
 */
package com.dradavel.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface HabitDao {
    // ========== 习惯 CRUD ==========

    /** 获取所有习惯（含已归档） */
    @Query("SELECT * FROM habits ORDER BY sortOrder ASC, createdTimestamp ASC")
    fun getAllHabits(): Flow<List<Habit>>

    /** 获取所有活跃习惯（未归档） */
    @Query("SELECT * FROM habits WHERE isArchived = 0 ORDER BY sortOrder ASC, createdTimestamp ASC")
    fun getAllActiveHabits(): Flow<List<Habit>>

    /** 按 ID 获取习惯 */
    @Query("SELECT * FROM habits WHERE id = :id")
    suspend fun getHabitById(id: Long): Habit?

    @Insert
    suspend fun insertHabit(habit: Habit): Long

    /**
     * Matches the row by its id primary key and overwrites every column with the given object's
     * values.
     */
    @Update
    suspend fun updateHabit(habit: Habit)

    /**
     * Changes only the isArchived column, so the habit need not be read first; an unknown id
     * changes no row.
     */
    @Query("UPDATE habits SET isArchived = :isArchived WHERE id = :id")
    suspend fun setHabitArchived(id: Long, isArchived: Boolean)

    /**
     * With foreign keys on, the habit's check-ins go with it through the cascade on their habitId.
     */
    @Delete
    suspend fun deleteHabit(habit: Habit)

    @Query("DELETE FROM habits")
    suspend fun deleteAllHabits()

    /** 同步版本习惯列表 */
    @Query("SELECT * FROM habits ORDER BY sortOrder ASC, createdTimestamp ASC")
    suspend fun getAllHabitsSync(): List<Habit>

    /**
     * Returns the generated row ids in the same order as the input list.
     */
    @Insert
    suspend fun insertAllHabits(habits: List<Habit>): List<Long>

    // ========== 打卡记录 ==========

    /** 按日期获取打卡 */
    @Query("SELECT * FROM habit_checkins WHERE date = :date ORDER BY timestamp ASC")
    fun getCheckInsForDate(date: String): Flow<List<HabitCheckIn>>

    /** 按习惯 ID 获取所有打卡记录 */
    @Query("SELECT * FROM habit_checkins WHERE habitId = :habitId ORDER BY date DESC")
    fun getCheckInsForHabit(habitId: Long): Flow<List<HabitCheckIn>>

    /** 同步版本：按习惯 ID */
    @Query("SELECT * FROM habit_checkins WHERE habitId = :habitId ORDER BY date DESC")
    suspend fun getCheckInsForHabitSync(habitId: Long): List<HabitCheckIn>

    /** 同步版本：按日期 */
    @Query("SELECT * FROM habit_checkins WHERE date = :date ORDER BY timestamp ASC")
    suspend fun getCheckInsForDateSync(date: String): List<HabitCheckIn>

    /** 插入打卡 */
    @Insert
    suspend fun insertCheckIn(checkIn: HabitCheckIn): Long

    /** 删除特定某习惯在某日期的打卡 */
    @Query("DELETE FROM habit_checkins WHERE habitId = :habitId AND date = :date")
    suspend fun deleteCheckIn(habitId: Long, date: String)

    /** 删除某习惯的所有打卡 */
    @Query("DELETE FROM habit_checkins WHERE habitId = :habitId")
    suspend fun deleteCheckInsForHabit(habitId: Long)

    /** 获取所有打卡记录 */
    @Query("SELECT * FROM habit_checkins ORDER BY date DESC")
    fun getAllCheckIns(): Flow<List<HabitCheckIn>>

    /** 同步版本 */
    @Query("SELECT * FROM habit_checkins ORDER BY date DESC")
    suspend fun getAllCheckInsSync(): List<HabitCheckIn>

    /**
     * Uses the default abort conflict strategy, so a check-in whose id already exists fails the
     * insert.
     */
    @Insert
    suspend fun insertAllCheckIns(checkIns: List<HabitCheckIn>)

    /**
     * Clears every check-in for all habits, unlike deleteCheckInsForHabit, which is limited to one
     * habit.
     */
    @Query("DELETE FROM habit_checkins")
    suspend fun deleteAllCheckIns()
}
