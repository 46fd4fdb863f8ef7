package com.dradavel.ui.screens

import com.dradavel.MainViewModel

// 文件级成员 DeleteMealAction（从原 DietScreen 提取）
internal class DeleteMealAction(
    private val viewModel: MainViewModel,
) : (Long) -> Unit {
    override fun invoke(mealId: Long) {
        // Takes only the meal id; the meal type is not needed.
        viewModel.deleteMeal(mealId)
    }
}
