/*
 * Room entity for the favorite_foods table, holding one saved food with its portion text and its
 * calorie and macronutrient values.
 */
package com.dradavel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_foods")
data class FavoriteFoodItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val portion: String = "",
    val calories: Double = 0.0,
    val protein: Double = 0.0,
    val carbs: Double = 0.0,
    val fat: Double = 0.0,
    val createdTimestamp: Long = System.currentTimeMillis()
)
