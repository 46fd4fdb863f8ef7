package com.dradavel.ui.screens

/** 每周训练频次统计 */
data class WeeklyFrequencyStat(
    val label: String,
    val daysCount: Int,
    val isCurrentWeek: Boolean
)
