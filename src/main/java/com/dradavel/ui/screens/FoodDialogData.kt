/*
 * Input for the food dialog. food can be null, favorites saving defaults off, and favoriteFoodId
 * defaults to null.
 */
package com.dradavel.ui.screens

import com.dradavel.data.DietFoodItem
import com.dradavel.data.MealType

data class FoodDialogData(
    val mealType: MealType,
    val food: DietFoodItem?,
    val isSavingToFavorites: Boolean = false,
    val favoriteFoodId: Long? = null
)
