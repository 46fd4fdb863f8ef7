/*
 * Shows a full-width banner row for picking from the common-food favorites: a star, a bold title
 * and a status line on the left, and a "选择 >" label on the right. Only the size of favoriteFoods
 * is read. The function takes no modifier or callback, so any tap action has to come from whatever
 * wraps it.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.data.FavoriteFoodItem
import com.dradavel.ui.theme.brandGreenDark

@Composable
fun FoodEditFavoritesContent(favoriteFoods: List<FavoriteFoodItem>) {
    // SpaceBetween pushes the star-and-text group to the left edge and the label to the right, and
    // CenterVertically lines the one-line label up with the two-line text column.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "⭐",
                fontSize = 15.sp
            )
            Spacer(Modifier.width(6.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "从常用食物收藏夹选择",
                    color = brandGreenDark,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
                // The subtitle reads the list size: an empty list asks the user to create one, and
                // three items show "已有 3 种常用食物".
                Text(
                    text = if (favoriteFoods.isEmpty()) "暂无常用食物，点击去新建" else "已有 ${favoriteFoods.size} 种常用食物，点击秒选",
                    color = brandGreenDark.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // The trailing label stays the same whether or not the list is empty.
        Text(
            text = "选择 >",
            color = brandGreenDark,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
