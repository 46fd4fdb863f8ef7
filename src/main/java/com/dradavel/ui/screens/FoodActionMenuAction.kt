/*
 * Stores the tapped food together with its meal's type in foodActionState, then vibrates.
 */
package com.dradavel.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealWithFoods
import com.dradavel.util.VibrationHelper

internal class FoodActionMenuAction(
    private val mealWithFoods: DietMealWithFoods,
    private val context: Context,
    private val foodActionState: MutableState<FoodActionData?>,
) : (DietFoodItem) -> Unit {
    override fun invoke(food: DietFoodItem) {
        foodActionState.value = FoodActionData(
            mealType = mealWithFoods.meal.mealType,
            food = food
        )
        // The vibration comes after the state write and uses the goal pattern rather than the
        // click one.
        VibrationHelper.vibrateGoal(context)
    }
}
