/*
 * Draws the diet tab's cards: a date navigator, the daily calorie and macro card, the empty-day
 * card, quick favourite cards and the contents of calendar day cells. The cards sit on
 * DietCardSurface. Each tappable surface is clipped before bounceClick, so its ripple stays inside
 * the rounded corners. Values over target switch to overColor. Every progress bar divides by its
 * target only when the target is above zero and shows an empty bar otherwise. Callers hold all
 * state except a favourite card's expand toggle and feed results back through the callbacks.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.DietSummary
import com.dradavel.DietTargets
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shared so every diet card gets the same 16dp corners.
 */
private val dietCardShape = RoundedCornerShape(16.dp)
/**
 * Red for calories or macros over target and for exceeded days.
 */
private val overColor = Color(0xFFDC2626)

/** Shifts a "yyyy-MM-dd" date by the given number of days, across month and year ends. */
fun offsetDate(date: String, days: Int): String {
    // Locale.US keeps the digits plain ASCII whatever the device locale, so the output parses back
    // with this same pattern.
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // parse throws when the string does not start with a yyyy-MM-dd date, so callers must pass
    // that form.
    val cal = Calendar.getInstance().apply { time = format.parse(date)!! }
    // A negative count moves backwards: -1 gives the previous day and 7 gives the same weekday
    // next week.
    cal.add(Calendar.DAY_OF_MONTH, days)
    return format.format(cal.time)
}

/** White card with the faint outline that the diet cards share. */
@Composable
internal fun DietCardSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes first and full width is added after it, so every card spans its
    // parent.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = dietCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)),
        content = content
    )
}

/**
 * Shows a previous arrow, a tappable date chip, a next arrow, then a spacer that pushes the 回到今天
 * chip to the far right. Only the callbacks change the date; the navigator itself holds no state.
 */
@Composable
fun DietDateNavigator(
    dateDisplayStr: String,
    isToday: Boolean,
    onPreviousDay: () -> Unit,
    onNextDay: () -> Unit,
    onToday: () -> Unit,
    onSelectDate: () -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPreviousDay) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "前一天", tint = brandGreenDark) }
        Surface(
            modifier = Modifier.clip(RoundedCornerShape(12.dp)).bounceClick(onClick = onSelectDate),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        ) {
            // DietDateNavigatorRowContent returns a composable function, and the trailing () runs
            // it inside the chip.
            DietDateNavigatorRowContent(dateDisplayStr, isToday)()
        }
        IconButton(onClick = onNextDay) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "后一天", tint = brandGreenDark) }
        // Takes all leftover width, so the today chip sits at the row's end or the row simply ends
        // when it is hidden.
        Spacer(Modifier.weight(1f))
        // Shown only while another day is being viewed.
        if (!isToday) {
            Surface(
                modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick(onClick = onToday),
                shape = RoundedCornerShape(10.dp),
                color = brandGreenLight
            ) {
                Text("回到今天", color = brandGreenDark, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
            }
        }
    }
}

/**
 * One macro column. The value keeps one decimal, but the target is cut to whole grams, so 45.26
 * against 120.7 reads 45.3 / 120g and turns red only above 120.7.
 */
@Composable
private fun MacroProgress(label: String, value: Double, target: Double, color: Color, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(
            "${"%.1f".format(value)} / ${target.toInt()}g",
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
            color = if (target > 0 && value > target) overColor else MaterialTheme.colorScheme.onSurface
        )
        Spacer(Modifier.height(4.dp))
        // The ratio is clamped to 0..1: 150 of 120 fills the bar without overflow, and a target of
        // 0 shows an empty bar instead of dividing by zero.
        LinearProgressIndicator(
            progress = { if (target > 0) (value / target).toFloat().coerceIn(0f, 1f) else 0f },
            modifier = Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(3.dp)),
            color = color,
            trackColor = color.copy(alpha = 0.15f)
        )
    }
}

/** The day's calories against the target, with the three macros unless they are hidden. */
@Composable
fun DailyDietNutritionCard(
    dailySummary: DietSummary,
    dietTargets: DietTargets,
    isMacrosHidden: Boolean,
    onMacrosHiddenToggle: () -> Unit,
    onSettingsClick: () -> Unit
) {
    val consumed = dailySummary.totalCalories
    val target = dietTargets.targetCalories
    // Needs a positive target, so with a target of 0 nothing turns red however much is eaten.
    val isOver = target > 0 && consumed > target
    DietCardSurface {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("🔥", fontSize = 16.sp)
                Spacer(Modifier.width(6.dp))
                Text("当日摄入", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                IconButton(onClick = onMacrosHiddenToggle, modifier = Modifier.size(34.dp)) {
                    Icon(
                        if (isMacrosHidden) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (isMacrosHidden) "显示宏量营养" else "隐藏宏量营养",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(19.dp)
                    )
                }
                IconButton(onClick = onSettingsClick, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Default.Settings, contentDescription = "设置每日目标", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(19.dp))
                }
            }
            Row(verticalAlignment = Alignment.Bottom) {
                // toInt truncates, so 1999.9 kcal shows as 1999.
                Text("${consumed.toInt()}", fontWeight = FontWeight.Black, fontSize = 30.sp, color = if (isOver) overColor else brandGreenDark)
                Text(" / ${target.toInt()} kcal", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(bottom = 5.dp))
            }
            Spacer(Modifier.height(6.dp))
            LinearProgressIndicator(
                progress = { if (target > 0) (consumed / target).toFloat().coerceIn(0f, 1f) else 0f },
                modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                color = if (isOver) overColor else brandGreen,
                trackColor = brandGreenLight
            )
            Spacer(Modifier.height(4.dp))
            // Target 2000 with 2350 eaten reads 已超出 350 kcal, and with 1800 eaten reads 还可摄入 200
            // kcal. With a target of 0 the remainder goes negative and is floored to 还可摄入 0 kcal.
            Text(
                if (isOver) "已超出 ${(consumed - target).toInt()} kcal" else "还可摄入 ${(target - consumed).coerceAtLeast(0.0).toInt()} kcal",
                style = MaterialTheme.typography.labelSmall,
                color = if (isOver) overColor else MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(12.dp))
            // Hiding swaps only the macro row for a note; calories and their bar stay visible.
            if (isMacrosHidden) {
                Text("宏量营养已隐藏", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // weight(1f) gives each macro an equal third of the row.
                    MacroProgress("蛋白质", dailySummary.totalProtein, dietTargets.targetProtein, Color(0xFF2563EB), Modifier.weight(1f))
                    MacroProgress("碳水", dailySummary.totalCarbs, dietTargets.targetCarbs, Color(0xFFF59E0B), Modifier.weight(1f))
                    MacroProgress("脂肪", dailySummary.totalFat, dietTargets.targetFat, Color(0xFFEC4899), Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * The filled variant inverts the colours: green with white text, against light green with dark
 * green text.
 */
@Composable
private fun EmptyStateButton(text: String, filled: Boolean, onClick: () -> Unit, modifier: Modifier) {
    Surface(
        modifier = modifier.clip(RoundedCornerShape(12.dp)).bounceClick(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (filled) brandGreen else brandGreenLight
    ) {
        Text(
            text,
            color = if (filled) Color.White else brandGreenDark,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(vertical = 10.dp),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center
        )
    }
}

/**
 * Shown for a day with no records, offering three equal-width ways to add food. Only the
 * smart-import button is filled.
 */
@Composable
fun EmptyDietStateCard(onAddFromFavorites: () -> Unit, onAddManually: () -> Unit, onSmartImport: () -> Unit) {
    DietCardSurface {
        Column(modifier = Modifier.padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("🥗", fontSize = 34.sp)
            Spacer(Modifier.height(6.dp))
            Text("这一天还没有饮食记录", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleSmall)
            Text(
                "复制 AI 生成的饮食 JSON 后一键导入，或手动添加",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                EmptyStateButton("⭐ 常用食物", false, onAddFromFavorites, Modifier.weight(1f))
                EmptyStateButton("✍️ 手动添加", false, onAddManually, Modifier.weight(1f))
                EmptyStateButton("✨ 智能导入", true, onSmartImport, Modifier.weight(1f))
            }
        }
    }
}

/** A favourite with a toggle that opens one chip per meal type; a chip adds it to that meal. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun QuickFavoriteFoodCard(fav: FavoriteFoodItem, onAddToMeal: (MealType) -> Unit) {
    // Local to this card; it starts collapsed whenever the card enters composition.
    val expanded = remember { mutableStateOf(false) }
    DietCardSurface {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(fav.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                    // Blank parts are dropped before joining, so a portion of 1碗 gives 1碗 · 250
                    // kcal, and a blank portion gives just 250 kcal with no stray separator.
                    Text(
                        listOf(fav.portion, "${fav.calories.toInt()} kcal").filter { it.isNotBlank() }.joinToString(" · "),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Tapping the toggle flips the expanded flag, which shows or hides the chip row
                // below.
                Surface(
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick { expanded.value = !expanded.value },
                    shape = RoundedCornerShape(8.dp),
                    color = brandGreenLight
                ) {
                    QuickFavoriteToggleText(expanded)
                }
            }
            if (expanded.value) {
                Spacer(Modifier.height(8.dp))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // One chip per MealType, in enum declaration order.
                    MealType.entries.forEach { mType ->
                        Surface(
                            modifier = Modifier.clip(RoundedCornerShape(8.dp)).bounceClick {
                                // Collapses before reporting, so the chips close whichever meal is
                                // picked.
                                expanded.value = false
                                onAddToMeal(mType)
                            },
                            shape = RoundedCornerShape(8.dp),
                            color = brandGreenLight.copy(alpha = 0.7f),
                            border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.3f))
                        ) {
                            MealTypeLabel(mType)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The excess is truncated to whole kcal: 2350.8 against 2000 gives 超 350 kcal.
 */
@Composable
fun ExceededBadgeContent(point: CalorieDayPoint, targetCalories: Double) {
    Text(
        "超 ${(point.calories - targetCalories).toInt()} kcal",
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
    )
}

/**
 * isExceeded is checked before hasData, so an exceeded day shows red with 超标预警 even though it has
 * data. A day without data shows -- and 未录入 in the muted colour.
 */
@Composable
fun DayStatusContent(point: CalorieDayPoint) {
    Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            if (point.hasData) "${point.calories.toInt()} kcal" else "--",
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.bodySmall,
            color = when {
                point.isExceeded -> overColor
                point.hasData -> brandGreenDark
                else -> MaterialTheme.colorScheme.onSurfaceVariant
            }
        )
        Text(
            when {
                point.isExceeded -> "超标预警"
                point.hasData -> "热量达成"
                else -> "未录入"
            },
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
