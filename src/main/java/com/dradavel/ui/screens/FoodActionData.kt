/*
 * Pairs a DietFoodItem with a MealType in one immutable value.
 */
package com.dradavel.ui.screens

import com.dradavel.data.DietFoodItem
import com.dradavel.data.MealType

data class FoodActionData(val mealType: MealType, val food: DietFoodItem)
