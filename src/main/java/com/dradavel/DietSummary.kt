/*
 * Holds calorie and macro totals, each defaulting to 0.0 when not supplied.
 */
package com.dradavel

data class DietSummary(
    val totalCalories: Double = 0.0,
    val totalProtein: Double = 0.0,
    val totalCarbs: Double = 0.0,
    val totalFat: Double = 0.0
)
