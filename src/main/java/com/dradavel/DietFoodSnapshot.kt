/*
 * Holds one food's name, portion text, calorie and macro amounts, and sort key.
 */
package com.dradavel

data class DietFoodSnapshot(
    val name: String,
    val portion: String,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val sortOrder: Int
)
