package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealWithFoods

internal class EditFoodAction(
    private val mealWithFoods: DietMealWithFoods,
    private val foodDialogState: MutableState<FoodDialogData?>,
) : (DietFoodItem) -> Unit {
    override fun invoke(food: DietFoodItem) {
        // Carrying the tapped food in food, unlike AddFoodDialogAction, marks the dialog as
        // an edit.
        foodDialogState.value = FoodDialogData(
            mealType = mealWithFoods.meal.mealType,
            food = food
        )
    }
}
