/*
 * Copies a tapped food into this meal's type on the selected date through the view model. It then
 * gives a goal vibration and a short toast that names the food.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State

import com.dradavel.MainViewModel
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealWithFoods
import com.dradavel.util.VibrationHelper

internal class DuplicateFoodAction(
    private val viewModel: MainViewModel,
    private val mealWithFoods: DietMealWithFoods,
    private val context: Context,
    private val selectedDate: State<String>,
) : (DietFoodItem) -> Unit {
    override fun invoke(food: DietFoodItem) {
        // selectedDate is read at tap time, so the copy lands on the date shown then.
        viewModel.duplicateFoodItem(selectedDate.value, mealWithFoods.meal.mealType, food)
        VibrationHelper.vibrateGoal(context)
        Toast.makeText(context, "📋 已复制一份【${food.name}】！", Toast.LENGTH_SHORT).show()
    }
}
