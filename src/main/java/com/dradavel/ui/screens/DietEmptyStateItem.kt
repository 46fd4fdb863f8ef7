/*
 * Renders the empty diet state by handing EmptyDietStateCard three callbacks: two raise
 * meal-picker flags owned by the caller, one runs the direct smart import.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DietEmptyStateItem(
    private val executeDirectSmartImport: () -> Unit,
    private val showMealPickerForFavorites: MutableState<Boolean>,
    private val showMealPickerForManual: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The arguments are positional, so their order must match the order of
        // EmptyDietStateCard's parameters.
        EmptyDietStateCard(
            { showMealPickerForFavorites.value = true },
            { showMealPickerForManual.value = true },
            { executeDirectSmartImport() }
        )
    }
}
