/*
 * Adapts DailyDietNutritionCard into a lazy list item. It reads the day's summary, the targets and
 * the hidden-macros flag from State during composition, and turns the card's two callbacks into a
 * view-model toggle and a dialog flag.
 */
package com.dradavel.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.util.VibrationHelper

internal class DailyDietNutritionCardItem(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val dailySummary: State<DietSummary>,
    private val dietTargets: State<DietTargets>,
    private val isMacrosHidden: State<Boolean>,
    private val showTargetSettingDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Hiding or showing macros goes through the view model, which is followed by a click
        // vibration as feedback.
        val onMacrosHiddenToggle = {
            viewModel.toggleDietMacrosHidden()
            VibrationHelper.vibrateClick(context)
        }
        // Only raises the target-setting dialog flag; closing the dialog is handled elsewhere.
        val onSettingsClick = { showTargetSettingDialog.value = true }
        DailyDietNutritionCard(
            dailySummary = dailySummary.value,
            dietTargets = dietTargets.value,
            isMacrosHidden = isMacrosHidden.value,
            onMacrosHiddenToggle = onMacrosHiddenToggle,
            onSettingsClick = onSettingsClick
        )
    }
}
