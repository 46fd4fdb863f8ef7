/*
 * Shows a dialog for picking the weight and reps of a strength-training set on two scrolling
 * wheels. The dialog keeps the edited weight, reps, bodyweight flag and apply-to-remaining flag as
 * local state. It passes weight and reps down to WheelSelector, and only turns them into a weight
 * label and rep count when confirm is pressed. WheelSelector keeps a LazyColumn state and derives
 * the row closest to the viewport center and that row's value. It reports the value through
 * onValueChange and scrolls itself when the caller changes currentValue. A syncing flag shared by
 * its two effects stops those self-driven scrolls from being reported back as picks.
 */
package com.dradavel.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenLight
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * 力量训练专属：选择【重量】+【次数】时调用的滚轮弹窗。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeightAndRepsWheelDialog(
    initialWeight: String,
    initialReps: Int,
    remainingSetsCount: Int,
    onDismiss: () -> Unit,
    onConfirm: (weight: String, reps: Int, applyToRemaining: Boolean) -> Unit,
) {
    // A blank weight or the bodyweight label starts in bodyweight mode, while the weight wheel
    // still shows the parsed fallback below.
    val initialIsBodyweight = initialWeight == "自重" || initialWeight.isBlank()

    // 解析初始重量
    val initialWeightDouble = remember(initialWeight) {
        // Only digits and dots are kept, so "62.5kg" parses as 62.5. Anything unparsable, such as
        // the bodyweight label, falls back to 50.0. Parsed values are clamped to 1.0..300.0, so
        // "0kg" becomes 1.0.
        initialWeight.filter { it.isDigit() || it == '.' }.toDoubleOrNull()?.coerceIn(1.0, 300.0) ?: 50.0
    }

    var isBodyweight by remember { mutableStateOf(initialIsBodyweight) }
    // remember has no key here, so a new initialWeight re-parses initialWeightDouble but does not
    // reset the weight already being edited.
    var currentWeight by remember { mutableDoubleStateOf(initialWeightDouble) }
    // Reps are clamped to the reps wheel's 1..100 range so the wheel opens on the same value it
    // reports, e.g. 0 opens at 1 and 150 at 100.
    var currentReps by remember { mutableIntStateOf(initialReps.coerceIn(1, 100)) }
    // Defaults to checked, but at confirm it only takes effect when remainingSetsCount > 0.
    var applyToRemaining by remember { mutableStateOf(true) }

    // Tapping outside or pressing back goes to onDismiss, the same as the cancel button, so
    // nothing is reported.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // ── 预览 ──
                val previewWeightLabel = if (isBodyweight) "自重" else "${currentWeight.smartFormat()}kg"
                Text(
                    text = "$previewWeightLabel × ${currentReps} 次",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                )

                // ── 重量标签 ──
                Text(
                    text = "重量",
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // ── 重量滚轮 + 自重开关 ──
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.fillMaxWidth().height(132.dp),
                ) {
                    // The wheel works in whole kilograms. A weight of 62.5 rounds to the row for
                    // 63. Because that is the value the wheel already holds, it is not reported
                    // back, so 62.5 survives until the user scrolls. Any scroll leaves bodyweight
                    // mode and replaces the weight with a whole number.
                    WheelSelector(
                        currentValue = currentWeight.roundToInt().coerceIn(0, 300),
                        range = 0..300,
                        unit = "kg",
                        onValueChange = {
                            isBodyweight = false
                            currentWeight = it.toDouble()
                        },
                        modifier = Modifier.weight(0.66f),
                        isCyclic = true,
                        formatValue = { "$it kg" },
                    )

                    // Toggling only flips the flag; currentWeight is kept, so switching bodyweight
                    // off restores the last wheel weight.
                    Surface(
                        modifier = Modifier
                            .weight(0.34f)
                            .height(44.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = if (isBodyweight) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = if (isBodyweight) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant,
                        onClick = { isBodyweight = !isBodyweight },
                    ) {
                        Row(
                            modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The check icon grows and shrinks horizontally, so the label slides
                            // while the chip keeps its size.
                            AnimatedVisibility(
                                visible = isBodyweight,
                                enter = fadeIn() + expandHorizontally(),
                                exit = fadeOut() + shrinkHorizontally()
                            ) {
                                Icon(Icons.Filled.Check, null, modifier = Modifier.size(14.dp))
                            }
                            Spacer(Modifier.width(2.dp))
                            Text(
                                text = "自重",
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = if (isBodyweight) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                }

                // ── 次数标签 ──
                Text(
                    text = "次数",
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // ── 次数滚轮 ──
                WheelSelector(
                    currentValue = currentReps,
                    range = 1..100,
                    unit = "次",
                    onValueChange = { currentReps = it },
                    modifier = Modifier.height(132.dp),
                    itemHeight = 44.dp,
                    isCyclic = true,
                    formatValue = { "$it 次" },
                )

                // ── 应用到剩余组 勾选 ──
                if (remainingSetsCount > 0) {
                    // Hidden when no sets remain; the flag may still be true, which the confirm
                    // handler masks.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Checkbox(
                            checked = applyToRemaining,
                            onCheckedChange = { applyToRemaining = it },
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = "同时应用到剩余 $remainingSetsCount 组",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                // ── 底部操作：取消 / 确认 ──
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // Cancel just calls onDismiss and discards every local edit.
                    OutlinedButton(
                        onClick = onDismiss,
                        shape = CircleShape,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text("取消", fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(12.dp))
                    Button(
                        onClick = {
                            val weightStr = if (isBodyweight) "自重" else "${currentWeight.smartFormat()}kg"
                            onConfirm(weightStr, currentReps, applyToRemaining && remainingSetsCount > 0)
                        },
                        shape = CircleShape,
                        modifier = Modifier.weight(1f),
                    ) {
                        Text("确认", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * 重量/次数滚轮列
 * 在居中选中行上覆盖圆角边框高亮背景，支持循环滚动与 Snap 吸附。
 */
@Composable
fun WheelSelector(
    currentValue: Int,
    range: IntRange,
    unit: String,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    itemHeight: Dp = 44.dp,
    isCyclic: Boolean = false,
    formatValue: ((Int) -> String)? = null
) {
    // Clamped to at least 1 so the modulo and division by rangeCount below never divide by zero.
    val rangeCount = range.count().coerceAtLeast(1)
    // Cyclic mode imitates endless scrolling by repeating the range 1000 times and starting in the
    // middle copy. For 1..100 that gives 100,000 rows, with about 500 cycles of room in each
    // direction.
    val totalCycles = 1000
    val middleCycle = totalCycles / 2

    // Keyed on range so the list is rebuilt only when the range changes.
    val itemList = remember(range) { range.toList() }
    val totalItemsCount = if (isCyclic) rangeCount * totalCycles else itemList.size

    // Computed once from the first currentValue; later outside changes are applied by the
    // currentValue effect instead. For example, 0..300 has 301 values, so 80 starts at 500 × 301 +
    // 80 = 150,580. In non-cyclic mode a value missing from the list starts at row 0.
    val initialIndex = remember {
        if (isCyclic) {
            val actualOffset = (currentValue - range.first).coerceIn(0, rangeCount - 1)
            middleCycle * rangeCount + actualOffset
        } else {
            itemList.indexOf(currentValue).coerceAtLeast(0)
        }
    }

    // The list state uses initialIndex only when it is first created.
    val listState = rememberLazyListState(initialIndex)
    // Snapping makes each fling settle on a row instead of stopping between rows.
    val flingBehavior = rememberSnapFlingBehavior(listState)
    // Passed on to every row together with the list state.
    val scope = rememberCoroutineScope()

    // 动态高亮中心项选中游标
    val centerIndexState = remember {
        // derivedStateOf rereads layoutInfo on every scroll frame but only notifies readers when
        // the resulting index changes.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            // Before the first layout there are no visible items, so the first visible index is
            // used instead, clamped to list positions in non-cyclic mode.
            if (visibleItems.isEmpty()) {
                if (isCyclic) listState.firstVisibleItemIndex else listState.firstVisibleItemIndex.coerceIn(itemList.indices)
            } else {
                // Midpoint of the viewport in the same coordinates as item offsets. The start
                // offset can be negative when there is content padding, which is why it is added
                // back.
                val viewportCenter = layoutInfo.viewportStartOffset + (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2
                // Picks the visible row whose midpoint is nearest that center. minByOrNull keeps
                // the earlier row on a tie.
                val centerItem = visibleItems.minByOrNull { item ->
                    val itemCenter = item.offset + item.size / 2
                    kotlin.math.abs(itemCenter - viewportCenter)
                }
                centerItem?.index ?: listState.firstVisibleItemIndex
            }
        }
    }
    // Both the delegate and the state object are kept: the delegate for the effects here, the
    // object to hand to each row.
    val centerIndex by centerIndexState

    // 取实际展示的数值
    val actualValue by remember {
        derivedStateOf {
            if (isCyclic) {
                // The double modulo keeps the row within 0 until rangeCount. For 1..100, index
                // 50,042 gives row 42 and value 43.
                val cycleRow = (centerIndex % rangeCount + rangeCount) % rangeCount
                range.first + cycleRow
            } else {
                // An index outside the list falls back to currentValue, which equals the current
                // value and so is never reported.
                itemList.getOrElse(centerIndex) { currentValue }
            }
        }
    }

    // Set while the wheel scrolls itself to an outside currentValue, so the rows it passes on the
    // way are not reported back as picks.
    val syncing = remember { mutableStateOf(false) }

    // 中心值变化时上报回调
    LaunchedEffect(actualValue) {
        // The value already held (as on first show) is not reported back, so opening never
        // overwrites a fractional weight or bodyweight mode with the wheel's whole number.
        if (syncing.value || actualValue == currentValue) return@LaunchedEffect
        // Any cyclic index maps to a valid value, so it is reported without a bounds check.
        if (isCyclic) {
            onValueChange(actualValue)
        } else {
            // Non-cyclic values are only reported when the center index is a real list position.
            if (centerIndex in itemList.indices) {
                onValueChange(actualValue)
            }
        }
    }

    // 若外部 currentValue 被本地以外逻辑改变，驱动列表自动平滑滚入
    LaunchedEffect(currentValue) {
        // This also runs after the wheel's own report changes the caller's value. In that case
        // actualValue already matches and nothing scrolls. It is also skipped while the user is
        // dragging so an outside change does not fight the gesture.
        if (isCyclic) {
            if (actualValue != currentValue && !listState.isScrollInProgress) {
                // Aims first at the same cycle as the centered row and then moves one cycle if
                // that is closer. For 0..300 centered at 150,580 (value 80), a new value of 290
                // first targets 150,790. The difference of 210 exceeds 150, so it becomes 150,489.
                // That is 91 rows up, wrapping past 0 to 300 and down to 290.
                val centerCycle = centerIndex / rangeCount
                // A value outside the range is pulled to the nearest end of it.
                val rawOffset = (currentValue - range.first).coerceIn(0, rangeCount - 1)
                var targetIndex = centerCycle * rangeCount + rawOffset
                
                // 寻求最快旋转弧度（就近循环补位）
                val diff = targetIndex - centerIndex
                if (diff > rangeCount / 2) targetIndex -= rangeCount
                else if (diff < -rangeCount / 2) targetIndex += rangeCount
                
                // Set before scrolling so the values passed on the way are ignored by the
                // reporting effect.
                syncing.value = true
                // finally clears the flag even when the animation is cancelled by a drag or a
                // newer currentValue.
                try { listState.animateScrollToItem(targetIndex) } finally { syncing.value = false }
            }
        } else {
            // In non-cyclic mode a value not in the list gives -1 and is ignored, and nothing
            // scrolls if the value is already centered.
            val syncIndex = itemList.indexOf(currentValue)
            if (syncIndex >= 0 && syncIndex < itemList.size && syncIndex != centerIndex && !listState.isScrollInProgress) {
                syncing.value = true
                try { listState.animateScrollToItem(syncIndex) } finally { syncing.value = false }
            }
        }
    }

    // BoxWithConstraints is used to read the available height for the padding below.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        val totalHeight = maxHeight
        // Padding half the leftover height above and below lets the first and last rows reach the
        // center, aligned with the highlight. With 132dp and 44dp rows that is 44dp each side,
        // showing three rows. It is clamped at zero when the box is shorter than a row.
        val verticalPadding = ((totalHeight - itemHeight) / 2).coerceAtLeast(0.dp)

        // ── 绿色悬浮胶囊/圆角框高亮背景（居中选中指示）──
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .height(itemHeight),
            shape = RoundedCornerShape(12.dp),
            color = brandGreenLight.copy(alpha = 0.65f),
            border = BorderStroke(1.5.dp, brandGreen.copy(alpha = 0.8f)),
        ) {}

        // ── 主 滚轮列表：LazyColumn ──
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = verticalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior,
        ) {
            // Every index, real or repeated, is handed to WheelSelectorItem together with the
            // shared list and center state.
            items(totalItemsCount) { index ->
                WheelSelectorItem(index, isCyclic, rangeCount, range, itemList, itemHeight, scope, listState, centerIndexState, formatValue, unit)
            }
        }

        // ── 上下渐变蒙版 ──
        // 上层遮罩
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .align(Alignment.TopCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(MaterialTheme.colorScheme.surface, Color.Transparent)
                    )
                )
        )
        // 底层遮罩
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, MaterialTheme.colorScheme.surface)
                    )
                )
        )
    }
}
