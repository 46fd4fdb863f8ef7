/*
 * Deletes a meal by id through the view model, with no confirmation.
 */
package com.dradavel.ui.screens

import com.dradavel.MainViewModel

internal class DeleteMealAction(
    private val viewModel: MainViewModel,
) : (Long) -> Unit {
    override fun invoke(mealId: Long) {
        viewModel.deleteMeal(mealId)
    }
}
