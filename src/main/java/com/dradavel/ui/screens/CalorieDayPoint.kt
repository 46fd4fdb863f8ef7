/*
 * One day's calorie and macro values. The macros default to zero, and both flags default to false.
 */
package com.dradavel.ui.screens

data class CalorieDayPoint(
    val dateKey: String,
    val displayDate: String,
    val dayOfWeek: String,
    val isWeekend: Boolean,
    val calories: Double,
    val protein: Double = 0.0,
    val carbs: Double = 0.0,
    val fat: Double = 0.0,
    val hasData: Boolean = false,
    val isExceeded: Boolean = false
)
