package com.dradavel

/**
 * One date's summed nutrition; calories are whole numbers.
 */
data class DietTotals(
    val calories: Int,
    val protein: Double,
    val carbs: Double,
    val fat: Double
)
