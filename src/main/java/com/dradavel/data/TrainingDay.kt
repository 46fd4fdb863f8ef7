package com.dradavel.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** 多日训练安排项（支持软删除） */
@Entity(tableName = "training_day")
data class TrainingDay(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val sortOrder: Int = 0,
    /** 是否已软删除（存放在回收站） */
    @ColumnInfo(defaultValue = "0") val isDeleted: Boolean = false,
    /** 进入回收站的时间戳 */
    @ColumnInfo(defaultValue = "0") val deletedTime: Long = 0L
)
