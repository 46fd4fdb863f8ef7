/*
 * Maps one row of diet_food_items, tied to its meal through mealId with the same cascade and index
 * that the version 3 to 4 migration creates.
 */
package com.dradavel.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 食材条目：隶属某餐次，存放该餐具体食物及营养数值。
 */
@Entity(
    tableName = "diet_food_items",
    foreignKeys = [
        ForeignKey(
            entity        = DietMealRecord::class,
            parentColumns = ["id"],
            childColumns  = ["mealId"],
            onDelete      = ForeignKey.CASCADE
        )
    ],
    indices = [Index("mealId")]
)
/**
 * An id of 0 lets Room assign a new key. mealId must be set to an existing meal's id, because no
 * autoincrement row has id 0.
 */
data class DietFoodItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val mealId: Long = 0,
    val name: String,
    val portion: String = "",       // e.g. "200g" / "2 个"
    val calories: Double = 0.0,
    val protein: Double = 0.0,
    val carbs: Double = 0.0,
    val fat: Double = 0.0,
    val sortOrder: Int = 0
)
