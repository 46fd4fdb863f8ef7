package com.dradavel.data

/** 一餐包含的所有食物项 */
data class DietMealWithFoods(
    @androidx.room.Embedded
    val meal: DietMealRecord,
    @androidx.room.Relation(parentColumn = "id", entityColumn = "mealId")
    val foods: List<DietFoodItem>
)
