/*
 * Hosts the diet tab's dialogs and the private builders behind them. DietDialogs reads the flags
 * and nullable holders the screen passes in, and it shows a dialog while its flag is true or its
 * holder is non-null. Most callbacks first clear the state that opened their dialog and then call
 * the matching MainViewModel method, with the date read from selectedDate at that moment. Dialogs
 * hand off by clearing their own state and setting another's, for example meal picker to food
 * editor, or food editor to favourite picker. Meal foods and favourites share FoodEditDialog,
 * which isSavingToFavorites tells apart.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.DietTargets
import com.dradavel.MainViewModel
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.VibrationHelper

/** Every dialog of the diet tab, each shown while its flag or holder is set. */
@Composable
internal fun DietDialogs(
    viewModel: MainViewModel,
    context: Context,
    selectedDate: State<String>,
    todayDateStr: State<String>,
    favoriteFoods: State<List<FavoriteFoodItem>>,
    allMealRecords: State<List<DietMealRecord>>,
    dietTargets: State<DietTargets>,
    showFavoritesManager: MutableState<Boolean>,
    showCalendarDialog: MutableState<Boolean>,
    showTargetSettingDialog: MutableState<Boolean>,
    foodDialogState: MutableState<FoodDialogData?>,
    favoritePickerMealType: MutableState<MealType?>,
    foodActionState: MutableState<FoodActionData?>,
    showMealPickerForAdd: MutableState<Boolean>,
    showMealPickerForFavorites: MutableState<Boolean>,
    showMealPickerForManual: MutableState<Boolean>,
    parseError: MutableState<ParseErrorData?>
) {
    // Adding by hand and the "添加餐" card both open an empty food dialog for the chosen meal.
    if (showMealPickerForAdd.value || showMealPickerForManual.value) {
        // Both flags share this one picker, and dismissing or picking clears both, whichever of
        // them was set.
        MealTypePickerDialog("选择餐次", onDismiss = { showMealPickerForAdd.value = false; showMealPickerForManual.value = false }) { type ->
            showMealPickerForAdd.value = false
            showMealPickerForManual.value = false
            // A null food makes the editor start blank and title itself 添加食物 for the picked meal.
            foodDialogState.value = FoodDialogData(type, null)
        }
    }
    if (showMealPickerForFavorites.value) {
        MealTypePickerDialog("添加常用食物到", onDismiss = { showMealPickerForFavorites.value = false }) { type ->
            showMealPickerForFavorites.value = false
            // Setting the meal type is what opens FavoritePickerDialog further down.
            favoritePickerMealType.value = type
        }
    }
    // New and edit open the editor in favourites mode without clearing showFavoritesManager, so
    // the manager is still showing once the editor closes. BREAKFAST only fills the required meal
    // type; the favourite save path never reads it. Edit copies the favourite's nutrition into a
    // DietFoodItem and passes the favourite's id, which the editor uses to find and update the
    // stored entry.
    if (showFavoritesManager.value) {
        FavoritesManagerDialog(
            favorites = favoriteFoods.value,
            onDismiss = { showFavoritesManager.value = false },
            onNew = { foodDialogState.value = FoodDialogData(MealType.BREAKFAST, null, isSavingToFavorites = true) },
            onEdit = { fav ->
                val asFood = DietFoodItem(name = fav.name, portion = fav.portion, calories = fav.calories, protein = fav.protein, carbs = fav.carbs, fat = fav.fat)
                foodDialogState.value = FoodDialogData(MealType.BREAKFAST, asFood, true, fav.id)
            },
            onDelete = { viewModel.deleteFavoriteFood(it) }
        )
    }
    // The holder's meal type decides both the picker title and the meal the favourite is added to.
    // The picker closes before the vibration and toast confirm the add.
    favoritePickerMealType.value?.let { type ->
        FavoritePickerDialog(type, favoriteFoods.value, onDismiss = { favoritePickerMealType.value = null }) { fav ->
            viewModel.addFavoriteFoodToMeal(selectedDate.value, type, fav)
            favoritePickerMealType.value = null
            VibrationHelper.vibrateClick(context)
            Toast.makeText(context, "⭐ 已添加【${fav.name}】至${type.label}！", Toast.LENGTH_SHORT).show()
        }
    }
    // Every action clears the menu first. Edit reopens the food editor on the same meal. Copy adds
    // a duplicate to the target meal and leaves the original in place. Move passes the food and
    // the target but not the current meal.
    foodActionState.value?.let { data ->
        FoodActionMenuDialog(
            data,
            onDismiss = { foodActionState.value = null },
            onEdit = { foodActionState.value = null; foodDialogState.value = FoodDialogData(data.mealType, data.food) },
            onCopyTo = { target ->
                foodActionState.value = null
                viewModel.duplicateFoodItem(selectedDate.value, data.mealType, data.food, target)
                Toast.makeText(context, "📋 已复制【${data.food.name}】至${target.label}", Toast.LENGTH_SHORT).show()
            },
            onMoveTo = { target ->
                foodActionState.value = null
                viewModel.moveFoodItem(selectedDate.value, data.food, target)
                Toast.makeText(context, "➡️ 已移动【${data.food.name}】至${target.label}", Toast.LENGTH_SHORT).show()
            },
            onDelete = { foodActionState.value = null; viewModel.deleteFoodItem(data.food) }
        )
    }
    // Closing the editor, whether by dismiss or after a save, clears the holder. Meal foods are
    // written to the date selected at save time. Save as favourite keeps the editor open.
    foodDialogState.value?.let { data ->
        FoodEditDialog(
            data = data,
            favoriteFoods = favoriteFoods.value,
            context = context,
            onDismiss = { foodDialogState.value = null },
            onOpenFavoritesPicker = {
                foodDialogState.value = null
                // With no favourites yet the header reads "点击去新建", so it opens the manager.
                if (favoriteFoods.value.isEmpty()) showFavoritesManager.value = true else favoritePickerMealType.value = data.mealType
            },
            onSaveAsFavorite = { food ->
                viewModel.addFoodToFavorites(food)
                Toast.makeText(context, "⭐ 已存为常用食物【${food.name}】", Toast.LENGTH_SHORT).show()
            },
            onConfirmFood = { food -> viewModel.addOrUpdateFoodItem(selectedDate.value, data.mealType, food) },
            onConfirmFavorite = { fav -> viewModel.saveFavoriteFood(fav) }
        )
    }
    // Saving closes the dialog; dismissing keeps the current targets untouched.
    if (showTargetSettingDialog.value) {
        DietTargetDialog(dietTargets.value, onDismiss = { showTargetSettingDialog.value = false }) {
            viewModel.updateDietTargets(it)
            showTargetSettingDialog.value = false
        }
    }
    if (showCalendarDialog.value) {
        // The heatmap sits in a vertical scroll so content taller than the dialog can still be
        // reached. Picking a day sets the view model's diet date and closes the dialog.
        AlertDialog(
            onDismissRequest = { showCalendarDialog.value = false },
            title = { Text("选择日期", fontWeight = FontWeight.Bold) },
            text = {
                Box(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    DietCalendarHeatmapHost(
                        allMealRecords = allMealRecords.value,
                        targetCalories = dietTargets.value.targetCalories,
                        todayDateStr = todayDateStr.value,
                        initialDate = selectedDate.value,
                        onNavigateToDay = { date ->
                            viewModel.setSelectedDietDate(date)
                            showCalendarDialog.value = false
                        }
                    )
                }
            },
            confirmButton = { TextButton(onClick = { showCalendarDialog.value = false }) { Text("关闭") } }
        )
    }
    // The raw clipboard text sits in a monospace box capped at 220dp that scrolls on its own, so
    // long input cannot push the message off the dialog.
    parseError.value?.let { err ->
        AlertDialog(
            onDismissRequest = { parseError.value = null },
            title = { Text("⚠️ 解析失败", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(err.errorMessage, color = Color(0xFFDC2626), style = MaterialTheme.typography.bodyMedium)
                    Text("剪贴板内容：", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                    Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)) {
                        Text(
                            err.rawText,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp,
                            modifier = Modifier.fillMaxWidth().heightIn(max = 220.dp).verticalScroll(rememberScrollState()).padding(8.dp)
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { parseError.value = null }) { Text("知道了") } }
        )
    }
}

/**
 * Wraps the given meal types into chips that call onPick directly. Callers choose which types
 * appear and what a pick does.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MealTypeChips(types: List<MealType>, onPick: (MealType) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        types.forEach { type ->
            Surface(
                modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick { onPick(type) },
                shape = RoundedCornerShape(8.dp),
                color = brandGreenLight,
                border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.3f))
            ) { MealTypeLabel(type) }
        }
    }
}

/**
 * Has no confirm button: tapping a chip is the confirmation.
 */
@Composable
private fun MealTypePickerDialog(title: String, onDismiss: () -> Unit, onPick: (MealType) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { MealTypeChips(MealType.entries, onPick) },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * Shared by the favourite picker and the manager. Blank portions drop out of the subtitle the same
 * way as on the quick favourite card.
 */
@Composable
private fun FavoriteRowText(fav: FavoriteFoodItem, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(fav.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        Text(
            listOf(fav.portion, "${fav.calories.toInt()} kcal").filter { it.isNotBlank() }.joinToString(" · "),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * An empty list still shows the dialog, with the hint and no rows.
 */
@Composable
private fun FavoritePickerDialog(mealType: MealType, favorites: List<FavoriteFoodItem>, onDismiss: () -> Unit, onPick: (FavoriteFoodItem) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("⭐ 添加常用食物到${mealType.label}", fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (favorites.isEmpty()) Text("暂无常用食物，可在「我的餐单」中新建", style = MaterialTheme.typography.bodySmall)
                favorites.forEach { fav ->
                    Surface(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).bounceClick { onPick(fav) },
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f)
                    ) { FavoriteRowText(fav, Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * Keyed on data, so opening the menu for another food starts back at the action list instead of a
 * leftover chip view.
 */
@Composable
private fun FoodActionMenuDialog(
    data: FoodActionData,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onCopyTo: (MealType) -> Unit,
    onMoveTo: (MealType) -> Unit,
    onDelete: () -> Unit
) {
    // null shows the actions; true or false picks the target meal of a copy or a move.
    val copyMode = remember(data) { mutableStateOf<Boolean?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("${data.food.name} · ${data.mealType.label}", fontWeight = FontWeight.Bold) },
        text = {
            when (copyMode.value) {
                null -> Column {
                    TextButton(onClick = onEdit) { Text("✏️ 编辑") }
                    TextButton(onClick = { copyMode.value = true }) { Text("📋 复制到其他餐") }
                    TextButton(onClick = { copyMode.value = false }) { Text("➡️ 移动到其他餐") }
                    TextButton(onClick = onDelete) { Text("🗑️ 删除", color = Color(0xFFDC2626)) }
                }
                true -> MealTypeChips(MealType.entries, onCopyTo)
                // Move lists every meal except the current one. Copy lists all meals, including
                // the food's own.
                false -> MealTypeChips(MealType.entries.filter { it != data.mealType }, onMoveTo)
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * Edit and delete act as soon as they are tapped; delete calls onDelete with no further prompt.
 */
@Composable
private fun FavoritesManagerDialog(
    favorites: List<FavoriteFoodItem>,
    onDismiss: () -> Unit,
    onNew: () -> Unit,
    onEdit: (FavoriteFoodItem) -> Unit,
    onDelete: (FavoriteFoodItem) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("🔖 我的餐单", fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (favorites.isEmpty()) Text("还没有常用食物", style = MaterialTheme.typography.bodySmall)
                favorites.forEach { fav ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        FavoriteRowText(fav, Modifier.weight(1f))
                        IconButton(onClick = { onEdit(fav) }, modifier = Modifier.size(34.dp)) {
                            Icon(Icons.Default.Edit, "编辑${fav.name}", tint = brandGreenDark, modifier = Modifier.size(18.dp))
                        }
                        IconButton(onClick = { onDelete(fav) }, modifier = Modifier.size(34.dp)) {
                            Icon(Icons.Default.Delete, "删除${fav.name}", tint = Color(0xFFDC2626), modifier = Modifier.size(18.dp))
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = onNew, colors = ButtonDefaults.buttonColors(containerColor = brandGreen)) { Text("新建常用食物") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } }
    )
}

/** Add or edit a food of a meal, or (isSavingToFavorites) create or edit a favourite. */
@Composable
private fun FoodEditDialog(
    data: FoodDialogData,
    favoriteFoods: List<FavoriteFoodItem>,
    context: Context,
    onDismiss: () -> Unit,
    onOpenFavoritesPicker: () -> Unit,
    onSaveAsFavorite: (DietFoodItem) -> Unit,
    onConfirmFood: (DietFoodItem) -> Unit,
    onConfirmFavorite: (FavoriteFoodItem) -> Unit
) {
    // A null food means a new entry, so every field starts empty.
    val food = data.food
    // Turns stored numbers into field text. Null, zero and negatives become blank, whole numbers
    // drop .0 (120.0 → "120"), and others keep Double.toString (12.5 → "12.5").
    fun num(v: Double?) = if (v == null || v <= 0.0) "" else if (v % 1.0 == 0.0) v.toInt().toString() else v.toString()
    // Each field is keyed on data, so opening the dialog for another food or favourite reloads the
    // text instead of keeping the previous entry's.
    val name = remember(data) { mutableStateOf(food?.name ?: "") }
    val portion = remember(data) { mutableStateOf(food?.portion ?: "") }
    val calStr = remember(data) { mutableStateOf(num(food?.calories)) }
    val proStr = remember(data) { mutableStateOf(num(food?.protein)) }
    val carbStr = remember(data) { mutableStateOf(num(food?.carbs)) }
    val fatStr = remember(data) { mutableStateOf(num(food?.fat)) }
    // Favourites mode is checked first: favoriteFoodId tells new from edit there, and in meal mode
    // the food tells add from edit.
    val title = when {
        data.isSavingToFavorites -> if (data.favoriteFoodId != null) "编辑常用食物" else "新建常用食物"
        food == null -> "添加食物 · ${data.mealType.label}"
        else -> "编辑食物 · ${data.mealType.label}"
    }
    // FoodEditDialogBody receives the field states themselves, so whatever it edits is what the
    // save button reads.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            FoodEditDialogBody(
                data, onOpenFavoritesPicker, favoriteFoods, onSaveAsFavorite,
                name, portion, calStr, proStr, carbStr, fatStr
            ).Content()
        },
        confirmButton = {
            Button(
                onClick = {
                    if (name.value.isBlank()) {
                        // A blank name blocks the save and leaves the dialog open for correction.
                        Toast.makeText(context, "请填写食物名称", Toast.LENGTH_SHORT).show()
                        return@Button
                    }
                    val n = name.value.trim()
                    val p = portion.value.trim()
                    val cal = calStr.value.toDoubleOrNull() ?: 0.0
                    val pro = proStr.value.toDoubleOrNull() ?: 0.0
                    val carb = carbStr.value.toDoubleOrNull() ?: 0.0
                    val fat = fatStr.value.toDoubleOrNull() ?: 0.0
                    if (data.isSavingToFavorites) {
                        // Numbers that fail to parse, empty fields included, were taken as 0.0, so
                        // abc in calories saves as 0. A favourite matched by favoriteFoodId is
                        // copied, keeping its id and any fields not set here. With no id or no
                        // match, a fresh FavoriteFoodItem is built.
                        val existing = favoriteFoods.find { it.id == data.favoriteFoodId }
                        onConfirmFavorite(
                            existing?.copy(name = n, portion = p, calories = cal, protein = pro, carbs = carb, fat = fat)
                                ?: FavoriteFoodItem(name = n, portion = p, calories = cal, protein = pro, carbs = carb, fat = fat)
                        )
                    } else {
                        // An edited food is copied from the one being edited, so fields outside
                        // this form survive. An added food is built new, and both go to
                        // onConfirmFood for the holder's meal.
                        onConfirmFood(
                            food?.copy(name = n, portion = p, calories = cal, protein = pro, carbs = carb, fat = fat)
                                ?: DietFoodItem(name = n, portion = p, calories = cal, protein = pro, carbs = carb, fat = fat)
                        )
                    }
                    onDismiss()
                },
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * Each target starts as truncated integer text, so 2000.5 kcal shows as 2000.
 */
@Composable
private fun DietTargetDialog(targets: DietTargets, onDismiss: () -> Unit, onSave: (DietTargets) -> Unit) {
    // remember is called inside map, which holds because the list always has four entries in a
    // fixed order, so each state keeps its slot across recompositions.
    val fields = listOf(
        "热量 kcal" to targets.targetCalories,
        "蛋白质 g" to targets.targetProtein,
        "碳水 g" to targets.targetCarbs,
        "脂肪 g" to targets.targetFat
    ).map { (label, v) -> label to remember { mutableStateOf(v.toInt().toString()) } }
    // On save, a field that fails to parse keeps its old target: clearing the protein box leaves
    // protein unchanged. v[0] to v[3] follow the field order above. Closing is left to the
    // caller's onSave.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("🎯 每日目标", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                fields.forEach { (label, state) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The fixed 72dp label box lines the four text fields up in one column.
                        Box(modifier = Modifier.width(72.dp), contentAlignment = Alignment.Center) { DietTargetLabel(label) }
                        OutlinedTextField(value = state.value, onValueChange = { state.value = it }, singleLine = true, modifier = Modifier.weight(1f))
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val v = fields.map { it.second.value.toDoubleOrNull() }
                    onSave(
                        DietTargets(
                            targetCalories = v[0] ?: targets.targetCalories,
                            targetProtein = v[1] ?: targets.targetProtein,
                            targetCarbs = v[2] ?: targets.targetCarbs,
                            targetFat = v[3] ?: targets.targetFat
                        )
                    )
                },
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
