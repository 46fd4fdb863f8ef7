/*
 * Calorie and macro totals. Every field defaults to 0.0, so a no-argument instance is all zeros.
 */
package com.dradavel.ui.screens

data class DailyNutritionStat(
    val calories: Double = 0.0,
    val protein: Double = 0.0,
    val carbs: Double = 0.0,
    val fat: Double = 0.0
)
