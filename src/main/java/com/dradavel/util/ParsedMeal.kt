package com.dradavel.util

import com.dradavel.data.MealType

/** One parsed meal with its foods and its totals. */
data class ParsedMeal(
    val mealType: MealType,
    val foods: List<ParsedFoodItem>,
    val mealCalories: Double,
    val mealProtein: Double,
    val mealCarbs: Double,
    val mealFat: Double
)
