package com.dradavel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// ── 饮食记录相关 ──

@Entity(tableName = "diet_meal_records")
data class DietMealRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: String,                         // "yyyy-MM-dd"
    val mealType: MealType,
    val time: String = "",                    // "HH:mm"
    val sortOrder: Int = 0,                   // 同类型餐次排序（第2个早餐、第3个早餐...）
    val totalCalories: Double = 0.0,          // 该餐所有食物热量之和
    val totalProtein: Double = 0.0,
    val totalCarbs: Double = 0.0,
    val totalFat: Double = 0.0,
    val rawNote: String = ""
)
