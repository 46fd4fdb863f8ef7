package com.dradavel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 习惯实体 — 对应数据库 habits 表
 *
 * @param icon 图标 emoji 或名称（如 "smile"）
 * @param colorHex 归属色（如 "#4CAF50"）
 * @param frequency 频率类型（如 "DAILY"）
 * @param targetDaysPerWeek 每周目标天数
 * @param section 时间段分布（如 "ANYTIME"）
 * @param startDate 开始打卡日期，格式 YYYY-MM-DD
 * @param isArchived 是否已归档
 * @param sortOrder 排序权重（越小越靠前）
 * @param createdTimestamp 创建时间戳
 */
@Entity(tableName = "habits")
data class Habit(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val icon: String = "smile",
    val colorHex: String = "#4CAF50",
    val quote: String = "",
    val frequency: String = "DAILY",
    val targetDaysPerWeek: Int = 7,   // 每周目标天数
    val section: String = "ANYTIME",
    val startDate: String = "",       // YYYY-MM-DD
    val isArchived: Boolean = false,
    val sortOrder: Int = 0,
    val createdTimestamp: Long = System.currentTimeMillis()
)
