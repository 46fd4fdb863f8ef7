/*
 * Draws a floating pill-shaped bottom bar with four labeled tabs, two on each side, and a raised
 * round GO button centered over it. The selected tab comes in as a parameter and is never stored
 * here. Every tap, from a side tab or from the GO circle, goes through one wrapper that vibrates
 * only when the tab changes and then forwards the tab to onTabSelected. NavItem draws each side
 * tab and animates its own press shrink and selection color, while the GO circle runs its own
 * press and selection scale. The highlight only moves once the caller passes the new tab back as
 * selectedTab.
 */
package com.dradavel.ui.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenGlow
import com.dradavel.util.VibrationHelper

/**
 * Renders the whole bar for the given selectedTab and reports taps through onTabSelected without
 * changing any state itself.
 */
@Composable
fun DradaVelBottomNavBar(
    selectedTab: NavTab,
    onTabSelected: (NavTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // 触觉反馈：仅在切换到不同 Tab 时触发。
    val context = LocalContext.current
    // The lambda captures selectedTab, so it is re-remembered whenever selectedTab changes.
    // Otherwise the comparison would use an old tab: after moving from PLAN to SLEEP, a stale PLAN
    // lambda would vibrate on a repeated SLEEP tap.
    val handleTabSelect: (NavTab) -> Unit = remember(selectedTab, context, onTabSelected) {
        { newTab ->
            if (newTab != selectedTab) VibrationHelper.vibrateClick(context)
            // Runs even when newTab equals selectedTab, so a repeated tap still reaches the
            // caller, just without haptics.
            onTabSelected(newTab)
        }
    }

    // The Surface and the GO circle are both children of this Box. The circle is declared second,
    // so it is drawn on top of the pill, and both are anchored bottom-center inside the padded
    // area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            // 左右和底部各留 20dp 边距，顶部 4dp。
            .padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 20.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // 白色圆角胶囊背景，用阴影制造悬浮感。
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(66.dp)
                .shadow(
                    elevation = 18.dp,
                    shape = RoundedCornerShape(33.dp),
                    ambientColor = Color(0x0C0F172A),
                    spotColor = Color(0x180F172A)
                ),
            shape = RoundedCornerShape(33.dp),
            color = Color.White.copy(alpha = 0.95f),
            tonalElevation = 0.dp,
            border = BorderStroke(1.2.dp, Color.White.copy(alpha = 0.9f))
        ) {
            // 4 个普通 Tab 均分两侧：左组 = 运动计划、睡眠；右组 = 饮食、习惯。
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Both side groups take weight 1f and so get equal widths. With the fixed 72dp
                // spacer between them, the gap sits at the horizontal center, directly under the
                // GO circle, which has the same width.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each tab is highlighted by comparing selectedTab with its own NavTab
                    // constant. When selectedTab is GO, none of the four side tabs matches.
                    NavItem(
                        icon = Icons.Default.FitnessCenter,
                        label = "运动计划",
                        isSelected = selectedTab == NavTab.PLAN,
                        onClick = { handleTabSelect(NavTab.PLAN) }
                    )
                    NavItem(
                        icon = Icons.Default.Bedtime,
                        label = "睡眠",
                        isSelected = selectedTab == NavTab.SLEEP,
                        onClick = { handleTabSelect(NavTab.SLEEP) }
                    )
                }

                // 中间 GO 按钮占位（72dp）。
                androidx.compose.foundation.layout.Spacer(
                    Modifier.width(72.dp)
                )

                // Mirrors the left group so the two right tabs spread evenly over the same width.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    NavItem(
                        icon = Icons.Default.Restaurant,
                        label = "饮食",
                        isSelected = selectedTab == NavTab.DIET,
                        onClick = { handleTabSelect(NavTab.DIET) }
                    )
                    NavItem(
                        icon = Icons.Default.CheckCircle,
                        label = "习惯",
                        isSelected = selectedTab == NavTab.HABIT,
                        onClick = { handleTabSelect(NavTab.HABIT) }
                    )
                }
            }
        }

        // 中间 GO 按钮：上移悬浮在胶囊上方，72dp 圆球 + 多层渐变绿 + 黑体。
        // 按下变小，选中时略微放大。
        val interactionSource = remember { MutableInteractionSource() }
        // Reads the pressed state from the same interactionSource that is passed to the circle's
        // clickable below, so it reflects presses on the GO button only.
        val isGoPressed by interactionSource.collectIsPressedAsState()
        // The when is checked in order, so pressing wins over selection: pressing GO while it is
        // already selected targets 0.92, not 1.05.
        val goScale by animateFloatAsState(
            targetValue = when {
                // A pressed circle shrinks to 92% of its 72dp size, about 66dp.
                isGoPressed -> 0.92f
                // A selected GO circle grows to 105% of its size, about 75.6dp, and the 0.5
                // damping ratio below lets it overshoot and bounce a little before settling.
                selectedTab == NavTab.GO -> 1.05f
                else -> 1.0f
            },
            animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
            label = "goScale"
        )

        // offset moves the circle up 14dp at draw time without changing the layout, so it sticks
        // out above the 66dp pill. scale comes before shadow, clip and background, so the shadow
        // and gradient shrink and grow together with the circle. indication is null, so the only
        // visual press feedback is the scale animation.
        Box(
            modifier = Modifier
                .offset(y = (-14).dp)
                .size(72.dp)
                .scale(goScale)
                .shadow(
                    elevation = 14.dp,
                    shape = CircleShape,
                    spotColor = brandGreenDark.copy(alpha = 0.55f)
                )
                .clip(CircleShape)
                .background(
                    brush = Brush.verticalGradient(
                        // 三段渐变：顶部更亮 → 中段主绿 → 底部深绿，营造立体光泽。
                        colors = listOf(brandGreenGlow, brandGreen, brandGreenDark)
                    )
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { handleTabSelect(NavTab.GO) }
                ),
            contentAlignment = Alignment.Center
        ) {
            // 按钮文字 "GO!"，黑体白色。
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Fixed white text drawn over the gradient; it does not change with selection.
                Text(
                    text = "GO!",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
            }
        }
    }
}

/**
 * Draws one icon-over-label tab. Its press state is local, and its highlight depends only on
 * isSelected from the caller.
 */
@Composable
private fun NavItem(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // 统一的点击态：按下轻微缩小，配合平滑的颜色过渡。
    val interactionSource = remember { MutableInteractionSource() }
    // Each NavItem remembers its own interaction source, so pressing one tab never shrinks
    // another.
    val isPressed by interactionSource.collectIsPressedAsState()
    // Shrinks the tab to 90% while it is pressed and springs back to full size when it is
    // released.
    val itemScale by animateFloatAsState(
        targetValue = if (isPressed) 0.9f else 1.0f,
        animationSpec = spring(stiffness = Spring.StiffnessMedium),
        label = "itemScale"
    )

    // 未选中统一使用 onSurfaceVariant 的半透明度，保持灰色的非激活状态；
    // 选中用深绿色突出，颜色之间平滑过渡而不是突兀切换。
    val color by androidx.compose.animation.animateColorAsState(
        targetValue = if (isSelected) brandGreenDark
        else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
        label = "navColor"
    )

    // scale is applied first, so the padding area shrinks with the content. padding comes after
    // clickable, so the 6dp by 4dp padding lies inside the touch area and enlarges it. indication
    // is null, so there is no ripple, only the shrink.
    Column(
        modifier = Modifier
            .scale(itemScale)
            .clip(RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Uses the visible label as the accessibility description, and tints the icon with the
        // same animated color as the text.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = color
        )
        // Fixed 2dp gap between the icon and the label.
        androidx.compose.foundation.layout.Spacer(Modifier.height(2.dp))
        // Uses the same animated color as the icon, so the icon and label fade between gray and
        // green together, while the weight switches instantly.
        Text(
            text = label,
            color = color,
            fontSize = 10.5.sp,
            // 选中用 ExtraBold 拉开层级，未选中用 Medium 保持细致感。
            fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Medium
        )
    }
}
