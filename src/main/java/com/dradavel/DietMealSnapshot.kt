/*
 * Holds a meal type and sort key with stored calorie and macro totals and the meal's food
 * snapshots.
 */
package com.dradavel

import com.dradavel.data.MealType

data class DietMealSnapshot(
    val mealType: MealType,
    val sortOrder: Int,
    val totalCalories: Double,
    val totalProtein: Double,
    val totalCarbs: Double,
    val totalFat: Double,
    val foods: List<DietFoodSnapshot>
)
