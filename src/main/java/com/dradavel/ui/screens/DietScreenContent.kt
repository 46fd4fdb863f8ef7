/*
 * Renders the diet management screen as one composable object: a header with diet actions, a
 * rounded translucent sub-tab bar, and an animated area that swaps the body whenever the selected
 * sub-tab changes. The class holds the screen's view model, callbacks and state holders, and only
 * forwards them to DietHeaderRow, DietScreenSubTabs and DietScreenTabContent. Those children share
 * the same MutableState objects, so a flag one of them sets is seen by the others on the next
 * recomposition. The current sub-tab state is written by the tab bar and read here to drive the
 * animation.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.data.DietMealRecord
import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.components.PageHeader
import com.dradavel.ui.theme.Elevation
import com.dradavel.ui.theme.ambientBackgroundBrush
import com.dradavel.ui.theme.cardShadowAmbient
import com.dradavel.ui.theme.cardShadowSpot

/**
 * State and MutableState parameters are read at composition time, so their changes recompose the
 * screen. dateDisplayStr, isToday and recordedMeals are plain values fixed for this instance, so
 * showing new values for them needs a new DietScreenContent.
 */
internal class DietScreenContent(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val executeDirectSmartImport: () -> Unit,
    private val canUndoDiet: State<Boolean>,
    private val canRedoDiet: State<Boolean>,
    private val showFavoritesManager: MutableState<Boolean>,
    private val currentSubTab: MutableState<DietSubTab>,
    private val dateDisplayStr: String,
    private val isToday: Boolean,
    private val selectedDate: State<String>,
    private val todayDateStr: State<String>,
    private val dailySummary: State<DietSummary>,
    private val dietTargets: State<DietTargets>,
    private val isMacrosHidden: State<Boolean>,
    private val recordedMeals: List<DietMealWithFoods>,
    private val favoriteFoods: State<List<FavoriteFoodItem>>,
    private val allMealRecords: State<List<DietMealRecord>>,
    private val showCalendarDialog: MutableState<Boolean>,
    private val showTargetSettingDialog: MutableState<Boolean>,
    private val foodDialogState: MutableState<FoodDialogData?>,
    private val favoritePickerMealType: MutableState<MealType?>,
    private val foodActionState: MutableState<FoodActionData?>,
    private val showMealPickerForAdd: MutableState<Boolean>,
    private val showMealPickerForFavorites: MutableState<Boolean>,
    private val showMealPickerForManual: MutableState<Boolean>
) {
    /**
     * Called like a function, for example content(padding), with the Scaffold-style insets to
     * apply inside the status-bar padding.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The background is applied before both paddings, so the ambient brush also fills the
        // status-bar area and the outer insets, while the children are laid out below the status
        // bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ambientBackgroundBrush)
                .statusBarsPadding()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header receives only the undo and redo flags, the import callback and the
            // favorites-manager flag; the date and meal state go to the tab body further down.
            PageHeader(
                title = "饮食管理",
                actions = {
                    DietHeaderRow(
                        viewModel = viewModel,
                        context = context,
                        executeDirectSmartImport = executeDirectSmartImport,
                        canUndoDiet = canUndoDiet,
                        canRedoDiet = canRedoDiet,
                        showFavoritesManager = showFavoritesManager
                    )
                }
            )
            // The 16dp corner radius is reused in the shadow below, so the shadow outline matches
            // the card edge.
            val glassShape = RoundedCornerShape(16.dp)
            val glassColor = Color.White.copy(alpha = 0.88f)
            val glassBorder = BorderStroke(1.2.dp, Color.White.copy(alpha = 0.95f))
            // Padding comes before shadow in the modifier chain, so the shadow is drawn around the
            // inset card, not around the full-width outer box.
            Surface(
                shape = glassShape,
                color = glassColor,
                border = glassBorder,
                tonalElevation = 0.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp)
                    .shadow(
                        elevation = Elevation.raised,
                        shape = RoundedCornerShape(16.dp),
                        ambientColor = cardShadowAmbient,
                        spotColor = cardShadowSpot
                    )
            ) {
                // DietScreenSubTabs writes currentSubTab, and the AnimatedContent below reacts to
                // that write.
                DietScreenSubTabs(context = context, currentSubTab = currentSubTab)
            }
            // During a transition, both the outgoing and the incoming tab are composed at the same
            // time, each with its own targetTab value. The qualified this@DietScreenContent
            // references make sure the values come from this class and not from the lambda's scope
            // receiver.
            AnimatedContent(
                targetState = currentSubTab.value,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = {
                    // The trend tab slides in from the right; going back slides in from the left
                    val goingForward = this.targetState == DietSubTab.TREND
                    if (goingForward) {
                        // Offsets are one third of the content width. At 900px, for example, the
                        // new tab starts 300px to the right and the old tab leaves toward -300px,
                        // fading at the same time.
                        slideInHorizontally(initialOffsetX = { it / 3 }) + fadeIn() togetherWith slideOutHorizontally(targetOffsetX = { -it / 3 }) + fadeOut()
                    } else {
                        // Any target other than TREND takes this mirrored branch, and that
                        // includes a switch between two tabs that are both not TREND.
                        slideInHorizontally(initialOffsetX = { -it / 3 }) + fadeIn() togetherWith slideOutHorizontally(targetOffsetX = { it / 3 }) + fadeOut()
                    }
                },
                label = "dietSubTabAnim"
            ) { targetTab ->
                DietScreenTabContent(
                    dateDisplayStr = this@DietScreenContent.dateDisplayStr,
                    isToday = this@DietScreenContent.isToday,
                    viewModel = this@DietScreenContent.viewModel,
                    selectedDate = this@DietScreenContent.selectedDate,
                    todayDateStr = this@DietScreenContent.todayDateStr,
                    dailySummary = this@DietScreenContent.dailySummary,
                    dietTargets = this@DietScreenContent.dietTargets,
                    isMacrosHidden = this@DietScreenContent.isMacrosHidden,
                    context = this@DietScreenContent.context,
                    recordedMeals = this@DietScreenContent.recordedMeals,
                    executeDirectSmartImport = this@DietScreenContent.executeDirectSmartImport,
                    favoriteFoods = this@DietScreenContent.favoriteFoods,
                    allMealRecords = this@DietScreenContent.allMealRecords,
                    showCalendarDialog = this@DietScreenContent.showCalendarDialog,
                    showTargetSettingDialog = this@DietScreenContent.showTargetSettingDialog,
                    foodDialogState = this@DietScreenContent.foodDialogState,
                    favoritePickerMealType = this@DietScreenContent.favoritePickerMealType,
                    foodActionState = this@DietScreenContent.foodActionState,
                    showMealPickerForAdd = this@DietScreenContent.showMealPickerForAdd,
                    showMealPickerForFavorites = this@DietScreenContent.showMealPickerForFavorites,
                    showMealPickerForManual = this@DietScreenContent.showMealPickerForManual,
                    currentSubTab = this@DietScreenContent.currentSubTab,
                    targetDietSubTab = targetTab
                )
            }
        }
    }
}
