/*
 * Shows a single summary row with three counts: training-day plans, workout sessions and diet meal
 * records. Each count is the size of a Compose State list, and reading it here makes the row
 * recompose when that list changes. Thin vertical dividers separate the three columns.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.data.DietMealRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark

// 汇总（训练日数量、历史训练记录数量、饮食打卡餐次）
@Composable
fun SettingsSummaryRow(
    activeDays: State<@JvmSuppressWildcards List<TrainingDay>>,
    allSessions: State<@JvmSuppressWildcards List<WorkoutSession>>,
    allDietMeals: State<@JvmSuppressWildcards List<DietMealRecord>>
) {
    // SpaceAround spreads out all five children, the three columns and two dividers, so each
    // divider ends up between two stat columns.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // The size of the list is shown as is, so an empty list shows "0 个" and every entry
            // counts once.
            val count = activeDays.value.size
            // A bold number sits above a smaller caption in the same green at 80% alpha, and the
            // other two columns repeat this pattern.
            Text("$count 个", color = brandGreenDark, fontSize = 15.sp, fontWeight = FontWeight.Black)
            Text("训练日计划", color = brandGreenDark.copy(alpha = 0.8f), fontSize = 10.sp)
        }
        // The divider is fixed at 20dp tall, shorter than the two text lines, and the Row's
        // CenterVertically alignment centers it against them.
        Box(modifier = Modifier
            .height(20.dp)
            .width(1.dp)
            .background(brandGreen.copy(alpha = 0.3f)))
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            val count = allSessions.value.size
            Text("$count 场", color = brandGreenDark, fontSize = 15.sp, fontWeight = FontWeight.Black)
            Text("历史训练记录", color = brandGreenDark.copy(alpha = 0.8f), fontSize = 10.sp)
        }
        Box(modifier = Modifier
            .height(20.dp)
            .width(1.dp)
            .background(brandGreen.copy(alpha = 0.3f)))
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // Each meal record adds one, so several meals logged on the same day each count
            // separately.
            val count = allDietMeals.value.size
            Text("$count 条", color = brandGreenDark, fontSize = 15.sp, fontWeight = FontWeight.Black)
            Text("饮食餐次打卡", color = brandGreenDark.copy(alpha = 0.8f), fontSize = 10.sp)
        }
    }
}
