/*
 * Lays out the diet tab. It collects the view model's flows into State objects and keeps the
 * sub-tab and dialog flags in remembered MutableStates, then hands the same objects to
 * DietScreenContent, which draws the tab, and to DietDialogs. Because both receive the identical
 * MutableState instances, a flag set by a tap in the content is the one the dialogs read. Smart
 * import reads the clipboard, parses it with DietJsonParser and imports into the selected date, or
 * stores the failure in parseError. The helpers below format the date chip, draw the sub-tab row,
 * forward an AnimatedContent slot and copy the import prompt to the clipboard.
 */
package com.dradavel.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.data.DietMealRecord
import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.util.DietJsonParser
import com.dradavel.util.VibrationHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The diet tab. It holds the screen's state and rebuilds DietScreenContent on every recomposition,
 * because that class fixes the date label and the meal list per instance; the dialogs that its
 * flags raise are shown here.
 */
@Composable
fun DietScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    // Each flow is collected as a State, and the State itself rather than its value is passed
    // down, so readers deeper in the tree always get the latest value when they read it.
    val selectedDate = viewModel.selectedDietDate.collectAsState()
    val todayDateStr = viewModel.todayDateStr.collectAsState()
    val favoriteFoods = viewModel.favoriteFoods.collectAsState()
    val allMealRecords = viewModel.allDietMealRecords.collectAsState()
    val dietTargets = viewModel.dietTargets.collectAsState()
    val canUndoDiet = viewModel.canUndoDiet.collectAsState()
    val canRedoDiet = viewModel.canRedoDiet.collectAsState()
    val dailySummary = viewModel.dailyDietSummary.collectAsState()
    val isMacrosHidden = viewModel.dietMacrosHidden.collectAsState()
    val mealsWithFoods = viewModel.dietMealsWithFoods.collectAsState()
    // These use remember rather than rememberSaveable, so they survive recomposition but are reset
    // by a configuration change or process death.
    val showFavoritesManager = remember { mutableStateOf(false) }
    val currentSubTab = remember { mutableStateOf(DietSubTab.TODAY) }
    val showCalendarDialog = remember { mutableStateOf(false) }
    val showTargetSettingDialog = remember { mutableStateOf(false) }
    val foodDialogState = remember { mutableStateOf<FoodDialogData?>(null) }
    val favoritePickerMealType = remember { mutableStateOf<MealType?>(null) }
    val foodActionState = remember { mutableStateOf<FoodActionData?>(null) }
    val showMealPickerForAdd = remember { mutableStateOf(false) }
    val showMealPickerForFavorites = remember { mutableStateOf(false) }
    val showMealPickerForManual = remember { mutableStateOf(false) }
    val parseError = remember { mutableStateOf<ParseErrorData?>(null) }

    // Reads the clipboard, parses it and imports the meals into the selected date.
    val executeDirectSmartImport: () -> Unit = remember(viewModel, context) {
        {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            // A missing clip or one with no items yields an empty string and falls into the blank
            // branch; coerceToText turns a non-text item such as a URI into text, which then goes
            // to the parser like any other text.
            val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(context).toString() else ""
            if (text.isBlank()) {
                Toast.makeText(context, "剪贴板为空，请先复制 AI 生成的饮食 JSON", Toast.LENGTH_SHORT).show()
            } else {
                // parseDietJson returns a Result. On success the meals go into the selected date,
                // followed by a vibration and a toast that counts meals and foods, e.g. two meals
                // with 3 and 2 foods report 2 meals and 5 foods. On failure the message, or a
                // fixed fallback when it is null, is stored with the raw text in parseError.
                DietJsonParser.parseDietJson(text)
                    .onSuccess { result ->
                        viewModel.importParsedDiet(selectedDate.value, result)
                        VibrationHelper.vibrateGoal(context)
                        Toast.makeText(context, "✅ 已导入 ${result.meals.size} 餐、${result.meals.sumOf { it.foods.size }} 种食物", Toast.LENGTH_SHORT).show()
                    }
                    .onFailure { e -> parseError.value = ParseErrorData(e.message ?: "无法解析的内容", text) }
            }
        }
    }

    val dateDisplayStr = formatDietDisplayDate(selectedDate.value)
    // With no top or bottom bar and zero content insets the Scaffold adds no padding, so
    // paddingValues stays zero. DietScreenContent is built and at once invoked with it; its
    // arguments are positional, so their order must match its constructor. isToday is a plain
    // comparison of the two date strings.
    Scaffold(containerColor = Color.Transparent, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { paddingValues ->
        DietScreenContent(
            viewModel,
            context,
            executeDirectSmartImport,
            canUndoDiet,
            canRedoDiet,
            showFavoritesManager,
            currentSubTab,
            dateDisplayStr,
            selectedDate.value == todayDateStr.value,
            selectedDate,
            todayDateStr,
            dailySummary,
            dietTargets,
            isMacrosHidden,
            // The query orders meals by the type's name; the day reads in meal order instead.
            mealsWithFoods.value.sortedBy { it.meal.sortOrder },
            favoriteFoods,
            allMealRecords,
            showCalendarDialog,
            showTargetSettingDialog,
            foodDialogState,
            favoritePickerMealType,
            foodActionState,
            showMealPickerForAdd,
            showMealPickerForFavorites,
            showMealPickerForManual
        )(paddingValues)
    }

    // Receives the same State objects as the content plus parseError, which in this function only
    // smart import sets.
    DietDialogs(
        viewModel, context, selectedDate, todayDateStr, favoriteFoods, allMealRecords, dietTargets,
        showFavoritesManager, showCalendarDialog, showTargetSettingDialog, foodDialogState, favoritePickerMealType,
        foodActionState, showMealPickerForAdd, showMealPickerForFavorites, showMealPickerForManual, parseError
    )
}

/** "yyyy-MM-dd" as shown in the date chip, e.g. "12月16日 周三". */
internal fun formatDietDisplayDate(date: String): String {
    // Parses with Locale.US so the digits read the same on any device; text that does not parse is
    // caught by runCatching and returned unchanged.
    val parsed = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date) }.getOrNull() ?: return date
    // Month and day are unpadded and the weekday is the short form of Locale.CHINA, so
    // "2024-03-05" becomes "3月5日" followed by that day's short weekday.
    return SimpleDateFormat("M月d日 EEE", Locale.CHINA).format(parsed)
}

/** One tab per DietSubTab; the selected one is filled. */
@Composable
fun DietScreenSubTabs(context: Context, currentSubTab: MutableState<DietSubTab>) {
    Row(modifier = Modifier.fillMaxWidth().padding(4.dp)) {
        // Each tab gets weight 1f, so the tabs split the row's width equally, in the order of
        // DietSubTab.entries.
        DietSubTab.entries.forEach { tab ->
            val selected = currentSubTab.value == tab
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).bounceClick {
                    // Writing the shared MutableState switches the tab for every reader of
                    // currentSubTab.
                    currentSubTab.value = tab
                    VibrationHelper.vibrateClick(context)
                },
                shape = RoundedCornerShape(12.dp),
                color = if (selected) brandGreen else Color.Transparent
            ) {
                Text(
                    "${tab.icon} ${tab.label}",
                    color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(vertical = 9.dp)
                )
            }
        }
    }
}

/** Builds the tab body for [targetDietSubTab], the tab that this AnimatedContent slot shows. */
@Composable
fun AnimatedContentScope.DietScreenTabContent(
    dateDisplayStr: String,
    isToday: Boolean,
    viewModel: MainViewModel,
    selectedDate: State<String>,
    todayDateStr: State<String>,
    dailySummary: State<DietSummary>,
    dietTargets: State<DietTargets>,
    isMacrosHidden: State<Boolean>,
    context: Context,
    recordedMeals: List<DietMealWithFoods>,
    executeDirectSmartImport: () -> Unit,
    favoriteFoods: State<List<FavoriteFoodItem>>,
    allMealRecords: State<List<DietMealRecord>>,
    showCalendarDialog: MutableState<Boolean>,
    showTargetSettingDialog: MutableState<Boolean>,
    foodDialogState: MutableState<FoodDialogData?>,
    favoritePickerMealType: MutableState<MealType?>,
    foodActionState: MutableState<FoodActionData?>,
    showMealPickerForAdd: MutableState<Boolean>,
    showMealPickerForFavorites: MutableState<Boolean>,
    showMealPickerForManual: MutableState<Boolean>,
    currentSubTab: MutableState<DietSubTab>,
    targetDietSubTab: DietSubTab
) {
    // Passes this slot's scope and targetDietSubTab instead of reading currentSubTab.value: during
    // a transition AnimatedContent composes the outgoing and incoming slots together, and reading
    // the shared state would draw the new tab in both.
    DietTabContent(
        dateDisplayStr, isToday, viewModel, selectedDate, todayDateStr, dailySummary, dietTargets, isMacrosHidden,
        context, recordedMeals, executeDirectSmartImport, favoriteFoods, allMealRecords, showCalendarDialog,
        showTargetSettingDialog, foodDialogState, favoritePickerMealType, foodActionState, showMealPickerForAdd,
        showMealPickerForFavorites, showMealPickerForManual, currentSubTab
    )(this, targetDietSubTab)
}

/** Puts a prompt on the clipboard that asks an AI for the JSON that smart import reads. */
fun copyPromptToClipboard(context: Context) {
    // trimIndent strips the shared indentation and the blank first and last lines, so the pasted
    // text starts flush left and ends right after the last line, where the user appends their own
    // description.
    val prompt = """
        请根据我下面描述的饮食，估算每种食物的份量、热量和三大营养素，只输出 JSON，不要任何解释。
        格式如下（可包含多餐）：
        {"meals":[{"mealType":"早餐","foods":[{"name":"燕麦粥","portion":"1碗","calories":150,"protein":5,"carbs":27,"fat":3}]}]}
        mealType 只能是：早餐、上午加餐、午餐、下午加餐、晚餐、夜宵。
        calories 单位为 kcal，protein、carbs、fat 单位为克，均为数字。
        我的饮食：
    """.trimIndent()
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The first argument is only the clip's label; the prompt is the clip's text.
    clipboard.setPrimaryClip(ClipData.newPlainText("AI饮食提示词", prompt))
    Toast.makeText(context, "📋 AI 提示词已复制，粘贴给 AI 并附上你的饮食", Toast.LENGTH_SHORT).show()
}
