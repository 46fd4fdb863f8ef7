package com.dradavel.util

/** One food of a parsed meal. */
data class ParsedFoodItem(
    val name: String,
    val portion: String,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double
)
