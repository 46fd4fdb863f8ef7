/*
 * Groups one date string with the meal snapshots recorded for it.
 */
package com.dradavel

data class DietDateSnapshot(
    val date: String,
    val meals: List<DietMealSnapshot>
)
