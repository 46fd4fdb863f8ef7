package com.dradavel.ui.screens

/** 本周训练日历的每日打卡状态 */
data class WeekDayStatus(
    val dayName: String,
    val dateStr: String,
    val isToday: Boolean,
    val hasTrained: Boolean,
    val isFuture: Boolean
)
