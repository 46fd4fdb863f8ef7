/*
 * Supplies the bodies of the diet tab's lazy-list items. Most of them just build an item object
 * from the shared State and MutableState arguments and run it in the item's scope, either by
 * invoking it with this or through with(...) { Content() }. The meal card turns taps into calls on
 * callbacks that mealItem builds per meal. The trend chart sums all meal records into seven daily
 * points and draws them on a Canvas; tap and drag handlers move a selected index that also picks
 * the stats row below. The heatmap card sends a chosen day back to the daily tab.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.util.VibrationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The item bodies that DietTabContent places in its lazy list.

@Composable
internal fun LazyItemScope.dateNavigator(
    dateDisplayStr: String,
    isToday: Boolean,
    viewModel: MainViewModel,
    selectedDate: State<String>,
    todayDateStr: State<String>,
    showCalendarDialog: MutableState<Boolean>
) {
    // The item object is built on every recomposition and invoked with this, so it draws inside
    // the caller's LazyItemScope.
    DietDateNavigatorItem(dateDisplayStr, isToday, viewModel, selectedDate, todayDateStr, showCalendarDialog)(this)
}

@Composable
internal fun LazyItemScope.macroOverview(
    viewModel: MainViewModel,
    context: Context,
    dailySummary: State<DietSummary>,
    dietTargets: State<DietTargets>,
    isMacrosHidden: State<Boolean>,
    showTargetSettingDialog: MutableState<Boolean>
) {
    DailyDietNutritionCardItem(viewModel, context, dailySummary, dietTargets, isMacrosHidden, showTargetSettingDialog)(this)
}

@Composable
internal fun LazyItemScope.mealItem(
    i: Int,
    recordedMeals: List<DietMealWithFoods>,
    viewModel: MainViewModel,
    selectedDate: State<String>,
    context: Context,
    foodDialogState: MutableState<FoodDialogData?>,
    favoritePickerMealType: MutableState<MealType?>,
    foodActionState: MutableState<FoodActionData?>
) {
    // i must index recordedMeals; a value outside its range throws IndexOutOfBoundsException.
    val m = recordedMeals[i]
    // Each callback is an object built here on every recomposition and bound to what it needs: the
    // meal m and foodDialogState for adding and editing, only the view model for both delete
    // callbacks, and also the selected date for duplicating a food.
    DietMealCard(
        mealWithFoods = m,
        onAddFood = AddFoodDialogAction(m, foodDialogState),
        onEditFood = EditFoodAction(m, foodDialogState),
        onDeleteFood = DeleteFoodAction(viewModel),
        onDuplicateFood = DuplicateFoodAction(viewModel, m, context, selectedDate),
        onFoodLongPress = FoodActionMenuAction(m, context, foodActionState),
        onDeleteMeal = DeleteMealAction(viewModel),
        onAddFromFavorites = FavoritePickerAction(m, favoritePickerMealType)
    )
}

@Composable
internal fun LazyItemScope.addMealButton(showMealPickerForAdd: MutableState<Boolean>) {
    AddMealButtonItem(showMealPickerForAdd)(this)
}

@Composable
internal fun LazyItemScope.emptyMealsPrompt(
    executeDirectSmartImport: () -> Unit,
    showMealPickerForFavorites: MutableState<Boolean>,
    showMealPickerForManual: MutableState<Boolean>
) {
    // with makes the item object the receiver, so its Content runs inside this item slot.
    with(DietEmptyStateItem(executeDirectSmartImport, showMealPickerForFavorites, showMealPickerForManual)) { Content() }
}

@Composable
internal fun LazyItemScope.favoriteFoodsRow(
    favoriteFoods: State<List<FavoriteFoodItem>>,
    viewModel: MainViewModel,
    selectedDate: State<String>,
    context: Context
) {
    with(DietFavoritesItem(favoriteFoods, viewModel, selectedDate, context)) { Content() }
}

/** One meal: header with its totals and actions, then one row per food. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun DietMealCard(
    mealWithFoods: DietMealWithFoods,
    onAddFood: () -> Unit,
    onEditFood: (DietFoodItem) -> Unit,
    onDeleteFood: (DietFoodItem) -> Unit,
    onDuplicateFood: (DietFoodItem) -> Unit,
    onFoodLongPress: (DietFoodItem) -> Unit,
    onDeleteMeal: (Long) -> Unit,
    onAddFromFavorites: () -> Unit
) {
    val meal = mealWithFoods.meal
    DietCardSurface {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
            Row(modifier = Modifier.padding(start = 14.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(meal.mealType.icon, fontSize = 18.sp)
                Spacer(Modifier.width(6.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(meal.mealType.label, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall)
                    // Header totals come from the meal record, not from summing the foods below.
                    // Calories are truncated by toInt, so 512.9 shows as 512, and the macros use
                    // one decimal, with the device's default locale choosing the separator.
                    Text(
                        "${meal.totalCalories.toInt()} kcal · 蛋 ${"%.1f".format(meal.totalProtein)}g · 碳 ${"%.1f".format(meal.totalCarbs)}g · 脂 ${"%.1f".format(meal.totalFat)}g",
                        style = MaterialTheme.typography.labelSmall,
                        color = brandGreenDark
                    )
                }
                IconButton(onClick = onAddFromFavorites, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Default.Star, "从常用食物添加到${meal.mealType.label}", tint = Color(0xFFF59E0B), modifier = Modifier.size(19.dp))
                }
                IconButton(onClick = onAddFood, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Default.Add, "添加食物到${meal.mealType.label}", tint = brandGreen, modifier = Modifier.size(20.dp))
                }
                // Only the meal's id goes to the delete callback.
                IconButton(onClick = { onDeleteMeal(meal.id) }, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Default.Delete, "删除${meal.mealType.label}", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(19.dp))
                }
            }
            // A divider precedes every food row, the first included, so it also separates the
            // header from the list; a meal with no foods shows only its header.
            mealWithFoods.foods.forEach { food ->
                HorizontalDivider(modifier = Modifier.padding(horizontal = 14.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(onClick = { onEditFood(food) }, onLongClick = { onFoodLongPress(food) })
                        .padding(start = 14.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(food.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                            if (food.portion.isNotBlank()) {
                                Text("  ${food.portion}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                        Text(
                            "蛋 ${"%.1f".format(food.protein)}g · 碳 ${"%.1f".format(food.carbs)}g · 脂 ${"%.1f".format(food.fat)}g",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // Truncated like the header, so the shown per-food calories need not add up to
                    // the shown meal total.
                    Text("${food.calories.toInt()} kcal", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                    IconButton(onClick = { onDuplicateFood(food) }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.ContentCopy, "复制${food.name}", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
                    }
                    IconButton(onClick = { onDeleteFood(food) }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.Close, "删除${food.name}", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
                    }
                }
            }
        }
    }
}

/** Calorie line of the last seven days; a tap or a drag picks the day shown below the chart. */
@Composable
internal fun LazyItemScope.trendChart(allMealRecords: State<List<DietMealRecord>>, dietTargets: State<DietTargets>) {
    val context = LocalContext.current
    val target = dietTargets.value.targetCalories
    val records = allMealRecords.value
    // Recomputed only when the records list or the target changes; each call yields seven days
    // ending today.
    val points = remember(records, target) { calorieDayPoints(records, target, 7) }
    // Starts on the last point, today. It is remembered without a key, so it outlives recomputed
    // points, which is why every read below clamps it with coerceIn.
    val selectedIndex = remember { mutableIntStateOf(points.lastIndex) }
    // Shared by the tap and the drag handler; its start value of -1 matches no point index.
    val lastVibratedIndex = remember { mutableIntStateOf(-1) }
    val onSelectIndex: (Int) -> Unit = { selectedIndex.intValue = it }
    DietCardSurface {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("📈 近7日热量趋势", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall)
            Text("点击或拖动查看每日详情", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            // Top of the scale: the largest of the highest day, the target and 1.0, plus 15%
            // headroom. A 2000 kcal peak with an 1800 target gives 2300; no data and no target
            // give 1.15, which keeps yOf from dividing by zero.
            val maxCal = maxOf(points.maxOfOrNull { it.calories } ?: 0.0, target, 1.0) * 1.15
            val lineColor = brandGreen
            val outline = MaterialTheme.colorScheme.outlineVariant
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .semantics { contentDescription = "热量趋势图" }
                    .pointerInput(points, block = DietCalorieTrendTapHandler(points, context, onSelectIndex, lastVibratedIndex))
                    .pointerInput(points, block = DietCalorieTrendDragHandler(points, context, onSelectIndex, lastVibratedIndex))
            ) {
                // Horizontal spacing: 7 points on a 600 px canvas sit 100 px apart, the first at x
                // 0 and the last at the right edge; a single point would sit at x 0.
                val step = if (points.size > 1) size.width / (points.size - 1) else size.width
                // Maps 0 kcal to the bottom edge and maxCal to the top, e.g. half of maxCal lands
                // at mid-height; since maxCal exceeds every point and the target, none reaches the
                // top.
                fun yOf(cal: Double) = size.height - (cal / maxCal).toFloat() * size.height
                // The dashed target line, 12 px on and 10 px off, is drawn only for a target above
                // zero.
                if (target > 0) {
                    drawLine(
                        Color(0xFFEF4444).copy(alpha = 0.6f), Offset(0f, yOf(target)), Offset(size.width, yOf(target)),
                        strokeWidth = 2f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 10f))
                    )
                }
                drawLine(outline, Offset(0f, size.height), Offset(size.width, size.height), strokeWidth = 2f)
                // points has seven entries here, so the clamp keeps the marker on index 0..6.
                val sel = selectedIndex.intValue.coerceIn(0, points.lastIndex)
                drawLine(outline, Offset(sel * step, 0f), Offset(sel * step, size.height), strokeWidth = 2f)
                val path = Path()
                // The path starts at the first point and joins the rest in order, so the line runs
                // from oldest at the left to today at the right.
                points.forEachIndexed { i, p -> if (i == 0) path.moveTo(0f, yOf(p.calories)) else path.lineTo(i * step, yOf(p.calories)) }
                drawPath(path, lineColor, style = Stroke(width = 5f))
                points.forEachIndexed { i, p ->
                    val c = when {
                        p.isExceeded -> Color(0xFFEF4444)
                        p.hasData -> lineColor
                        else -> outline
                    }
                    drawCircle(c, radius = if (i == sel) 12f else 7f, center = Offset(i * step, yOf(p.calories)))
                }
            }
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // SpaceBetween puts the first and last labels at the edges, roughly under the
                // first and last points.
                points.forEach { Text(it.dayOfWeek, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            Spacer(Modifier.height(10.dp))
            // The fixed height keeps the card from resizing as the selected day changes.
            Box(modifier = Modifier.fillMaxWidth().height(60.dp)) {
                DietDayStatsRow(points[selectedIndex.intValue.coerceIn(0, points.lastIndex)], target)
            }
        }
    }
}

/** Per-day sums of the meal totals for the [days] days that end today, oldest first. */
internal fun calorieDayPoints(records: List<DietMealRecord>, targetCalories: Double, days: Int): List<CalorieDayPoint> {
    // The key format must match DietMealRecord.date for the grouping below to find a day's meals;
    // Locale.US keeps the digits ASCII.
    val keyFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val displayFormat = SimpleDateFormat("M/d", Locale.US)
    val weekFormat = SimpleDateFormat("EEE", Locale.CHINA)
    val byDate = records.groupBy { it.date }
    // back runs from days - 1 down to 0, so for 7 days the list goes from six days ago to today,
    // oldest first; days of 0 or less gives an empty list.
    return (days - 1 downTo 0).map { back ->
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -back) }
        val key = keyFormat.format(cal.time)
        val meals = byDate[key].orEmpty()
        // A day counts as having data only when its summed calories are above zero, so meals
        // logged with zero calories still count as empty; it is exceeded only with a positive
        // target, e.g. 2100 against 2000.
        val calories = meals.sumOf { it.totalCalories }
        val weekday = cal.get(Calendar.DAY_OF_WEEK)
        CalorieDayPoint(
            dateKey = key,
            displayDate = displayFormat.format(cal.time),
            dayOfWeek = weekFormat.format(cal.time),
            isWeekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY,
            calories = calories,
            protein = meals.sumOf { it.totalProtein },
            carbs = meals.sumOf { it.totalCarbs },
            fat = meals.sumOf { it.totalFat },
            hasData = calories > 0,
            isExceeded = targetCalories > 0 && calories > targetCalories
        )
    }
}

/** The month heatmap; "查看/补录" opens the chosen day on the daily tab. */
@Composable
internal fun LazyItemScope.trendSummary(
    viewModel: MainViewModel,
    context: Context,
    allMealRecords: State<List<DietMealRecord>>,
    dietTargets: State<DietTargets>,
    todayDateStr: State<String>,
    currentSubTab: MutableState<DietSubTab>
) {
    // The heatmap starts on today. Picking a day first sets the selected diet date and then
    // switches to the TODAY sub-tab, so that tab opens on the chosen day.
    DietCardSurface {
        DietCalendarHeatmapHost(
            allMealRecords = allMealRecords.value,
            targetCalories = dietTargets.value.targetCalories,
            todayDateStr = todayDateStr.value,
            initialDate = todayDateStr.value,
            onNavigateToDay = { date ->
                viewModel.setSelectedDietDate(date)
                currentSubTab.value = DietSubTab.TODAY
                VibrationHelper.vibrateClick(context)
            }
        )
    }
}
