/*
 * Renders one row of a wheel picker inside a lazy list. It maps the list index to a value and
 * highlights the row whose index equals selectedIndex. Tapping the row animates listState so that
 * row scrolls into place. In cyclic mode the index wraps modulo count onto range; otherwise the
 * value is read from items directly.
 */
package com.dradavel.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.dradavel.ui.theme.brandGreenDark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 滚轮选择器的单个条目，点击后滚动到该条目 */
@Composable
internal fun LazyItemScope.WheelSelectorItem(
    index: Int,
    isCyclic: Boolean,
    count: Int,
    range: IntRange,
    items: List<Int>,
    itemHeight: Dp,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    selectedIndex: State<Int>,
    formatValue: ((Int) -> String)?,
    unit: String
) {
    // The double modulo keeps negative indices in 0 until count: with range.first 20 and count 10,
    // index 23 gives 20 + 3 = 23 and index -3 gives (-3 + 10) % 10 = 7, so 27.
    val value = if (isCyclic) {
        range.first + ((index % count) + count) % count
    } else {
        // An index outside items falls back to range.first instead of throwing.
        if (index in items.indices) items[index] else range.first
    }
    val isSelected = index == selectedIndex.value
    val alpha = if (isSelected) 1f else 0.4f
    // The lambda is remembered per index, scope and list state, so it is reused across
    // recompositions. The click launches in coroutineScope because animateScrollToItem suspends.
    val onClick: () -> Unit = remember(index, coroutineScope, listState) {
        { coroutineScope.launch { listState.animateScrollToItem(index) } }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // A non-null formatValue replaces the default "value unit" text entirely, so its result
        // must carry any unit itself.
        val displayVal = formatValue?.invoke(value) ?: "$value $unit"
        Text(
            text = displayVal,
            color = if (isSelected) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = alpha),
            fontSize = if (isSelected) 18.sp else 14.sp,
            fontWeight = if (isSelected) FontWeight.Black else FontWeight.Normal,
            style = if (isSelected) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
        )
    }
}
