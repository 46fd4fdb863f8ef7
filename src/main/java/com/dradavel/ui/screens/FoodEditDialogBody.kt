/*
 * Renders the body of a food edit dialog as one scrolling column: a quick-fill area of favourite
 * foods when a new entry is being created outside favourites-saving mode, then five text fields,
 * then an optional save-as-favourite button. The fields' text lives in six MutableState<String>
 * values passed in from outside, so the text fields, the quick-fill rows and the save button all
 * read and write the same state. Tapping a favourite row overwrites all six values, and tapping
 * save parses them back into a DietFoodItem. The top-level helpers return the composable lambdas
 * used as Surface content.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.DietFoodItem
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

/**
 * Holds no field text of its own. Content reads the six state parameters on every recomposition,
 * so any holder of the same state objects sees each keystroke and each quick fill.
 */
class FoodEditDialogBody(
    private val data: FoodDialogData,
    private val onOpenFavoritesPicker: (() -> Unit)?,
    private val favoriteFoods: List<FavoriteFoodItem>,
    private val onSaveAsFavorite: ((DietFoodItem) -> Unit)?,
    private val name: MutableState<String>,
    private val portion: MutableState<String>,
    private val calStr: MutableState<String>,
    private val proStr: MutableState<String>,
    private val carbStr: MutableState<String>,
    private val fatStr: MutableState<String>
) {

    @Composable
    fun Content() {
        // The column scrolls because the quick-fill list can expand to every favourite and push
        // the text fields below the visible area.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // ★ 快捷常用快放 (仅在创建时显示)
            if (data.food == null && !data.isSavingToFavorites) {
                // The whole header is tappable. With a null onOpenFavoritesPicker the tap does
                // nothing, but the header is still drawn.
                Surface(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).bounceClick { onOpenFavoritesPicker?.invoke() },
                    shape = RoundedCornerShape(12.dp),
                    color = brandGreenLight,
                    border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.4f)),
                    content = quickFavoritesHeader(favoriteFoods)
                )
                
                // The quick-fill list and its label are skipped entirely when there are no
                // favourites, leaving only the header above the divider.
                if (favoriteFoods.isNotEmpty()) {
                    // The flag is remembered inside this conditional block. When the block leaves
                    // composition the flag is dropped, so the list starts collapsed again the next
                    // time it appears.
                    var showAllQuickFavs by remember { mutableStateOf(false) }
                    // take(4) caps the collapsed list. With 10 favourites it shows the first 4
                    // collapsed and all 10 expanded; with 3, take(4) already returns all 3.
                    val displayFavs = if (showAllQuickFavs) favoriteFoods else favoriteFoods.take(4)
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text("常用食物快捷填充 (点击即填)：", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            // The toggle appears only above four items, because at four or fewer
                            // the collapsed list already shows everything.
                            if (favoriteFoods.size > 4) {
                                Text(if (showAllQuickFavs) "收起" else "展开全部 (${favoriteFoods.size})", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = brandGreenDark, modifier = Modifier.bounceClick { showAllQuickFavs = !showAllQuickFavs })
                            }
                        }
                        displayFavs.forEach { fav ->
                            Surface(
                                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).bounceClick {
                                    // A tap replaces all six fields with the favourite's values,
                                    // discarding anything typed so far.
                                    name.value = fav.name; portion.value = fav.portion
                                    // Calories are truncated to a whole number, so 250.7 becomes
                                    // "250". A zero or negative value leaves the field empty
                                    // rather than showing "0".
                                    calStr.value = if (fav.calories > 0.0) fav.calories.toInt().toString() else ""
                                    // Macros keep Double's own text form, so 12.0 is filled as
                                    // "12.0" and 12.5 as "12.5".
                                    proStr.value = if (fav.protein > 0.0) fav.protein.toString() else ""
                                    carbStr.value = if (fav.carbs > 0.0) fav.carbs.toString() else ""
                                    fatStr.value = if (fav.fat > 0.0) fav.fat.toString() else ""
                                },
                                shape = RoundedCornerShape(10.dp),
                                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
                                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f)),
                                content = favoriteItemContent(fav)
                            )
                        }
                    }
                }
                // The divider belongs to the create-only section, so editing an existing food
                // shows no divider above the fields.
                HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
            }

            // The fields store raw text with no validation. Numbers are parsed only when saving as
            // a favourite, so the fields may briefly hold non-numeric input.
            OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text("食物名称") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            OutlinedTextField(value = portion.value, onValueChange = { portion.value = it }, label = { Text("份量 (e.g. 100g, 1碗)") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            OutlinedTextField(value = calStr.value, onValueChange = { calStr.value = it }, label = { Text("热量 (kcal)") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            
            // The three macro fields split the row equally by weight.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(value = proStr.value, onValueChange = { proStr.value = it }, label = { Text("蛋白质") }, modifier = Modifier.weight(1f), singleLine = true)
                OutlinedTextField(value = carbStr.value, onValueChange = { carbStr.value = it }, label = { Text("碳水") }, modifier = Modifier.weight(1f), singleLine = true)
                OutlinedTextField(value = fatStr.value, onValueChange = { fatStr.value = it }, label = { Text("脂肪") }, modifier = Modifier.weight(1f), singleLine = true)
            }

            // The button is hidden when the dialog itself is saving to favourites, and when no
            // save callback is supplied.
            if (!data.isSavingToFavorites && onSaveAsFavorite != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp).clip(RoundedCornerShape(8.dp)).bounceClick {
                        // A blank or whitespace-only name makes the tap a silent no-op.
                        if (name.value.isNotBlank()) {
                            // Name and portion are trimmed. Numeric text that does not parse as a
                            // Double becomes 0.0, so "12g" and "" both give 0.0 while "12.5" gives
                            // 12.5. The fields are left as they are after the callback.
                            onSaveAsFavorite(DietFoodItem(name = name.value.trim(), portion = portion.value.trim(), calories = calStr.value.toDoubleOrNull() ?: 0.0, protein = proStr.value.toDoubleOrNull() ?: 0.0, carbs = carbStr.value.toDoubleOrNull() ?: 0.0, fat = fatStr.value.toDoubleOrNull() ?: 0.0))
                        }
                    },
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)),
                    content = saveAsFavoriteContent()
                )
            }
        }
    }
}

// Header of the quick-fill section: opens the favourites picker.
private fun quickFavoritesHeader(favoriteFoods: List<FavoriteFoodItem>): @Composable () -> Unit = {
    FoodEditFavoritesContent(favoriteFoods)
}

// One quick-fill row: name and portion on the left, kcal and macros on the right.
private fun favoriteItemContent(fav: FavoriteFoodItem): @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name column all the leftover width, which keeps the nutrition
        // column pinned to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(fav.name, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
            // A blank portion drops the second line instead of rendering an empty Text.
            if (fav.portion.isNotBlank()) {
                Text(fav.portion, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // The row shows truncated integers, so a protein of 12.9 displays as 12 even though
            // tapping the row fills "12.9".
            Text("${fav.calories.toInt()} kcal", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = brandGreenDark)
            Text(
                "蛋${fav.protein.toInt()} 碳${fav.carbs.toInt()} 脂${fav.fat.toInt()}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

// Label of the save-as-favourite button.
private fun saveAsFavoriteContent(): @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text sits centred in a full-width row, so the whole Surface width around it is the
        // tap target.
        Text("⭐ 存为常用食物", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = brandGreenDark)
    }
}
