package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.MealType

// 文件级成员 FavoritePickerAction（从原 DietScreen 提取）
internal class FavoritePickerAction(
    private val mealWithFoods: DietMealWithFoods,
    private val favoritePickerMealType: MutableState<MealType?>,
) : () -> Unit {
    override fun invoke() {
        // Records which meal the favorite picker serves; no food is passed.
        favoritePickerMealType.value = mealWithFoods.meal.mealType
    }
}
