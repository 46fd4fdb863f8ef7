/*
 * Holds the shared colours and sizes of the Compose UI: the brand green shades, a raised
 * elevation, card shadow tints, the page background gradient, a background and text colour pair
 * for each equipment type, and the page title padding and font size. WorkoutScreen uses the greens
 * and the background brush, and picks an equipment pair by a set's EquipmentType for its badge.
 */
package com.dradavel.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── 品牌绿 ──
val brandGreen = Color(0xFF1B8A4E)
/** 浅色底上的文字与强调色 */
val brandGreenDark = Color(0xFF0F5C33)
/** 浅绿底色，其上放深绿文字 */
val brandGreenLight = Color(0xFFDCF3E5)
/** 渐变高光（GO 按钮顶部） */
val brandGreenGlow = Color(0xFF4CC47E)

// ── 阴影与层级 ──
object Elevation {
    val raised = 6.dp
}
val cardShadowAmbient = Color(0x1F0F5C33)
val cardShadowSpot = Color(0x330F5C33)

// ── 页面背景 ──
val ambientBackgroundBrush: Brush = Brush.verticalGradient(listOf(Color(0xFFEAF6EF), Color(0xFFF7F9F8)))

// ── 器械标签配色（底色 / 文字） ──
val equipmentDumbbellBg = Color(0xFFE3F0FD)
val equipmentDumbbellText = Color(0xFF1558A8)
val equipmentBarbellBg = Color(0xFFFFEEDB)
val equipmentBarbellText = Color(0xFFA14A00)
val equipmentMachineBg = Color(0xFFF1E6F7)
val equipmentMachineText = Color(0xFF6A2A91)
val equipmentCableBg = Color(0xFFDDF3F1)
val equipmentCableText = Color(0xFF00665A)

// ── 页面标题 ──
val pageHeaderHorizontalPadding = 20.dp
val pageHeaderVerticalPadding = 12.dp
val pageTitleSize = 28.sp
