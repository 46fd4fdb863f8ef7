/*
 * Builds the scrollable body of the diet tab, choosing between a daily meal log and a trend view
 * for the given sub-tab. The class holds the screen's states and callbacks and forwards them to
 * per-row composables such as dateNavigator, mealItem and trendChart, each placed in its own
 * lazy-list item. The dialog and picker flags are MutableState holders that those rows write to,
 * so they can open dialogs that the host screen draws.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.data.DietMealRecord
import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType

/**
 * Built by the host with the states it owns; recordedMeals is a plain list, while most other
 * inputs are State holders whose values are read later, while the list content runs.
 */
class DietTabContent(
    val dateDisplayStr: String,
    val isToday: Boolean,
    val viewModel: MainViewModel,
    val selectedDate: State<String>,
    val todayDateStr: State<String>,
    val dailySummary: State<DietSummary>,
    val dietTargets: State<DietTargets>,
    val isMacrosHidden: State<Boolean>,
    val context: Context,
    val recordedMeals: List<DietMealWithFoods>,
    val executeDirectSmartImport: () -> Unit,
    val favoriteFoods: State<List<FavoriteFoodItem>>,
    val allMealRecords: State<List<DietMealRecord>>,
    val showCalendarDialog: MutableState<Boolean>,
    val showTargetSettingDialog: MutableState<Boolean>,
    val foodDialogState: MutableState<FoodDialogData?>,
    val favoritePickerMealType: MutableState<MealType?>,
    val foodActionState: MutableState<FoodActionData?>,
    val showMealPickerForAdd: MutableState<Boolean>,
    val showMealPickerForFavorites: MutableState<Boolean>,
    val showMealPickerForManual: MutableState<Boolean>,
    val currentSubTab: MutableState<DietSubTab>
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, subTab: DietSubTab) {
        when (subTab) {
            DietSubTab.TODAY -> {
                // The keys are the State holders themselves, not their values, so a value change
                // does not rebuild the lambda. A new recordedMeals list or a change to isToday or
                // dateDisplayStr does rebuild it.
                val bodyContent = remember(
                    dateDisplayStr, isToday, viewModel, selectedDate, todayDateStr,
                    dailySummary, dietTargets, isMacrosHidden, context, recordedMeals,
                    executeDirectSmartImport, favoriteFoods
                ) {
                    // The explicit type makes remember cache a LazyListScope extension that can be
                    // passed straight to LazyColumn as its content.
                    val lambda: LazyListScope.() -> Unit = {
                        item { dateNavigator(dateDisplayStr, isToday, viewModel, selectedDate, todayDateStr, showCalendarDialog) }
                        item { macroOverview(viewModel, context, dailySummary, dietTargets, isMacrosHidden, showTargetSettingDialog) }
                        
                        if (recordedMeals.isNotEmpty()) {
                            // Keying by meal id keeps each row's item state attached to its meal
                            // when meals are added or removed; LazyColumn requires these ids to be
                            // unique. With three meals this emits indices 0 to 2, then the add
                            // button.
                            items(recordedMeals.size, key = { recordedMeals[it].meal.id }) { i ->
                                mealItem(i, recordedMeals, viewModel, selectedDate, context, foodDialogState, favoritePickerMealType, foodActionState)
                            }
                            item { addMealButton(showMealPickerForAdd) }
                        } else {
                            // No meals yet: offer import options and, if any, the favorite foods
                            item { emptyMealsPrompt(executeDirectSmartImport, showMealPickerForFavorites, showMealPickerForManual) }
                            // Read when the list content runs rather than in the remember block,
                            // so a changed favorites list can show or hide this row without a new
                            // lambda.
                            if (favoriteFoods.value.isNotEmpty()) {
                                item { favoriteFoodsRow(favoriteFoods, viewModel, selectedDate, context) }
                            }
                        }
                    }
                    lambda
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    content = bodyContent
                )
            }
            DietSubTab.TREND -> {
                // Only the two trend rows are built here; they take the whole record list and the
                // targets as State holders.
                val trendContent = remember(allMealRecords, dietTargets, todayDateStr, viewModel, context) {
                    val lambda: LazyListScope.() -> Unit = {
                        item { trendChart(allMealRecords, dietTargets) }
                        item { trendSummary(viewModel, context, allMealRecords, dietTargets, todayDateStr, currentSubTab) }
                    }
                    lambda
                }

                // Uses the same padding and spacing as the daily list, so switching sub-tabs keeps
                // the layout aligned.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    content = trendContent
                )
            }
        }
    }
}
