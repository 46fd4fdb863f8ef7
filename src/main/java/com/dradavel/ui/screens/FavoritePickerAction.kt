/*
 * Stores this meal's type in favoritePickerMealType; the action only ever writes a non-null value
 * and never clears it.
 */
package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.MealType

internal class FavoritePickerAction(
    private val mealWithFoods: DietMealWithFoods,
    private val favoritePickerMealType: MutableState<MealType?>,
) : () -> Unit {
    override fun invoke() {
        favoritePickerMealType.value = mealWithFoods.meal.mealType
    }
}
