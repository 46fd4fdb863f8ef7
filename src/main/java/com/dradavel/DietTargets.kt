/*
 * Holds calorie and macro targets, where omitted arguments take the defaults listed below.
 */
package com.dradavel

data class DietTargets(
    val targetCalories: Double = 2000.0,
    val targetProtein: Double = 140.0,
    val targetCarbs: Double = 220.0,
    val targetFat: Double = 55.0
)
