package com.dradavel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 睡眠记录实体类
 */
@Entity(tableName = "sleep_records")
data class SleepRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    /** 记录日期，格式 yyyy-MM-dd */
    val date: String,

    /** 上床时间，格式 HH:mm */
    val bedtime: String,

    /** 睡醒时间，格式 HH:mm */
    val wakeTime: String,

    /** 睡眠时长，单位：分钟 */
    val durationMinutes: Int,

    /** 身心状态评级：1(极度困倦) ~ 5(元气满满)，默认 4 */
    val mentalState: Int = 4,

    /** 备注 */
    val note: String = "",

    /** 最近一次更新时间戳 */
    val updatedTimestamp: Long = System.currentTimeMillis()
)
