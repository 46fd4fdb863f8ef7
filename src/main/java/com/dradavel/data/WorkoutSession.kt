/*
 * Stores one workout-day session per date, because the unique index on date rejects a second row
 * for the same date string.
 */
package com.dradavel.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 单次锻炼日会话记录 */
@Entity(tableName = "workout_session",
        indices = [Index(value = ["date"], unique = true)])
/**
 * status holds a WorkoutStatus name as text, and dayId stays null when no training day is linked.
 */
data class WorkoutSession(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,
    val isRestDay: Boolean = false,
    val dayId: Long? = null,
    val dayName: String = "",
    val status: String = WorkoutStatus.NOT_STARTED.name,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val totalVolumeKg: Double = 0.0,
    val totalSetsCompleted: Int = 0
)
