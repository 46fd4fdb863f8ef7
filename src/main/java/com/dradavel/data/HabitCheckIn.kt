package com.dradavel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 习惯打卡记录 — 对应数据库 habit_checkins 表
 *
 * 每条记录代表某习惯在某天已完成
 *
 * @param habitId 习惯 id，关联 habits 表
 * @param date 打卡日期 YYYY-MM-DD
 * @param timestamp 打卡时间戳
 */
@Entity(tableName = "habit_checkins")
data class HabitCheckIn(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val habitId: Long,
    val date: String,        // YYYY-MM-DD
    val timestamp: Long = System.currentTimeMillis()
)
