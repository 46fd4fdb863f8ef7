/*
 * Renders a list item with a header row and up to six quick-add cards for favorite foods. Each
 * card reports the meal the user picked. The click handler then asks the view model to add that
 * food to that meal on the selected date, vibrates, and shows a short toast. The favorites list is
 * read during composition through its State holder, so a change to it redraws the cards.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.MainViewModel
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.util.VibrationHelper

/**
 * Holds state and dependencies supplied by the caller; the context is used only for the vibration
 * and the toast.
 */
internal class DietFavoritesItem(
    private val favoriteFoods: State<List<FavoriteFoodItem>>,
    private val viewModel: MainViewModel,
    private val selectedDate: State<String>,
    private val context: Context,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween places the icon-and-title group at the start and the hint text at the
            // end of the row.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("\u2b50", fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "\u5e38\u7528\u98df\u7269\u5feb\u6377\u79d2\u52a0",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }

                Text(
                    text = "\u70b9\u51fb\u98df\u7269\u76f4\u63a5\u9009\u62e9\u9910\u6b21",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // take(6) caps the cards at six: a list of ten shows the first six, and an empty list
            // leaves only the header. selectedDate.value is read inside the click lambda, so each
            // add uses the date selected at tap time, not at composition.
            favoriteFoods.value.take(6).forEach { fav ->
                QuickFavoriteFoodCard(
                    fav,
                    { selectedMeal ->
                        viewModel.addFavoriteFoodToMeal(selectedDate.value, selectedMeal, fav)
                        VibrationHelper.vibrateClick(context)
                        // The message interpolates fav.name and selectedMeal.label, and is shown
                        // right after the add call returns.
                        Toast.makeText(context, "\u2b50 \u5df2\u6dfb\u52a0\u3010${fav.name}\u3011\u81f3${selectedMeal.label}\uff01", Toast.LENGTH_SHORT).show()
                    }
                )
            }
        }
    }
}
