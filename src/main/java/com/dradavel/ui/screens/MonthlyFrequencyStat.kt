package com.dradavel.ui.screens

/** 每月训练频次统计 */
data class MonthlyFrequencyStat(
    val yearMonthKey: String,
    val displayLabel: String,
    val daysCount: Int
)
