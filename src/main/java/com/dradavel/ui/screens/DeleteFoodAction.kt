/*
 * Forwards a food item to the view model for deletion, with no confirmation step here.
 */
package com.dradavel.ui.screens

import com.dradavel.MainViewModel
import com.dradavel.data.DietFoodItem

internal class DeleteFoodAction(
    private val viewModel: MainViewModel,
) : (DietFoodItem) -> Unit {
    override fun invoke(food: DietFoodItem) {
        viewModel.deleteFoodItem(food)
    }
}
