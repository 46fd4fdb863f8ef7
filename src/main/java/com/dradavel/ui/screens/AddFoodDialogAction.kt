package com.dradavel.ui.screens

import androidx.compose.runtime.MutableState

import com.dradavel.data.DietMealWithFoods

internal class AddFoodDialogAction(
    private val mealWithFoods: DietMealWithFoods,
    private val foodDialogState: MutableState<FoodDialogData?>,
) : () -> Unit {
    override fun invoke() {
        // A null food marks an add; EditFoodAction passes the tapped food instead.
        foodDialogState.value = FoodDialogData(
            mealType = mealWithFoods.meal.mealType,
            food = null
        )
    }
}
