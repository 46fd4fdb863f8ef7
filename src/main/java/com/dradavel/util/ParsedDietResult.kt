package com.dradavel.util

/** DietJsonParser's result: the parsed meals, the day's totals and the text they came from. */
data class ParsedDietResult(
    val meals: List<ParsedMeal>,
    val totalCalories: Double,
    val totalProtein: Double,
    val totalCarbs: Double,
    val totalFat: Double,
    val rawText: String
)
