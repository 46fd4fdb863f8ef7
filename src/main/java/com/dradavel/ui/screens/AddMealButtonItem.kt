/*
 * Renders a full-width, rounded, tappable tile for a lazy list that sets showMealPickerForAdd to
 * true, leaving the meal picker itself to whatever reads that state. The class is a composable
 * function over LazyItemScope, so an instance can be passed directly as an item's content. A
 * translucent surfaceVariant Surface with a faint outline holds a row with an add icon and a
 * label, both drawn in the primary colour.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.ui.components.bounceClick

internal class AddMealButtonItem(
    private val showMealPickerForAdd: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The handler only raises the flag; nothing here sets it back to false. Clipping to the
        // same 16.dp corners as the Surface shape keeps what the later modifiers draw inside the
        // rounded outline.
        val onAddMeal = { showMealPickerForAdd.value = true }
        // 添加餐入口
        androidx.compose.material3.Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .bounceClick(onClick = onAddMeal),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
            border = androidx.compose.foundation.BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )
        ) {
            Row(
                modifier = Modifier.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The content description repeats the visible label, so accessibility services
                // announce the same words the user sees.
                androidx.compose.material3.Icon(
                    Icons.Default.Add,
                    contentDescription = "添加餐",
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(20.dp)
                )
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(6.dp))
                androidx.compose.material3.Text(
                    "添加餐",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
