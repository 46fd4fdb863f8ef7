package com.dradavel.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen

/**
 * Card body that shows the selected day's calorie and macro summary, with a button that opens that
 * day for editing. Invoking the instance composes the content.
 */
class DietCalendarHeatmapCardContent(
    val onNavigateToDayEdit: (String) -> Unit,
    val selectedDateStr: MutableState<String>,
    val selectedStat: DailyNutritionStat?,
    val targetCalories: Double
) {
        @Composable
        operator fun invoke() {
            androidx.compose.foundation.layout.Row(
              modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(14.dp),
              horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
              verticalAlignment = Alignment.CenterVertically
            ) {
              // Weight 1f gives this column all the width left over, so the button on the right
              // keeps its natural size.
              androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier.weight(1f),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = Alignment.Start
              ) {
                androidx.compose.foundation.layout.Row(
                  horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                  verticalAlignment = Alignment.CenterVertically
                ) {
                  // Reading the state value here makes the card recompose whenever the selected
                  // date changes.
                  androidx.compose.material3.Text(
                    text = selectedDateStr.value,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Black,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                  )
                  // This is the same condition as the summary text below, so the badge and the
                  // macro line always appear together. A missing stat or zero calories shows
                  // neither.
                  if (selectedStat != null && selectedStat.calories > 0) {
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(6.dp))
                    // Over target only when a positive target is set
                    val isOver = targetCalories > 0 && selectedStat.calories > targetCalories
                    // If the target is zero or negative, any positive intake gets the green badge.
                    androidx.compose.material3.Surface(
                      shape = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                      color = if (isOver) androidx.compose.ui.graphics.Color(0xFFEF4444) else brandGreen
                    ) {
                      androidx.compose.material3.Text(
                        text = if (isOver) "超标预警" else "热量达成",
                        color = androidx.compose.ui.graphics.Color.White,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        modifier = androidx.compose.ui.Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                      )
                    }
                  }
                }
                androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(2.dp))
                // toInt truncates calories, so 1850.9 shows as 1850. "%.1f" rounds the macros to
                // one decimal, so 12.36 shows as 12.4, using the default locale's decimal
                // separator.
                androidx.compose.material3.Text(
                  text = if (selectedStat != null && selectedStat.calories > 0) {
                    "${selectedStat.calories.toInt()} kcal · 蛋 ${String.format("%.1f", selectedStat.protein)}g · 碳 ${String.format("%.1f", selectedStat.carbs)}g · 脂 ${String.format("%.1f", selectedStat.fat)}g"
                  } else {
                    "该日暂无录入饮食数据"
                  },
                  color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                  style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                )
              }
              androidx.compose.material3.Surface(
                modifier = androidx.compose.ui.Modifier
                  .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                  .bounceClick {
                    // The date is read when the button is tapped, so navigation uses the date
                    // selected at that moment.
                    onNavigateToDayEdit(selectedDateStr.value)
                  },
                shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                color = brandGreen
              ) {
                androidx.compose.material3.Text(
                  text = "查看/补录",
                  color = androidx.compose.ui.graphics.Color.White,
                  fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                  style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                  modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                )
              }
            }
        }
}
