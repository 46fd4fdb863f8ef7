/*
 * Draws the body of one exercise card from an ExerciseTemplate, the selection flag and the
 * completed-set count, all supplied by the caller. The top row pairs an equipment badge, coloured
 * and iconed by equipment type, with a completed-sets badge. Below come the exercise name and a
 * reference weight and reps line. Only when the card is selected does it add a divider, a prompt
 * and four set-count buttons. Each button reports the template and its set count through
 * onSelectExerciseAndSets; the card itself keeps no state.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessibilityNew
import androidx.compose.material.icons.filled.Cable
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Hardware
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.ui.theme.Elevation
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.ui.theme.equipmentBarbellBg
import com.dradavel.ui.theme.equipmentBarbellText
import com.dradavel.ui.theme.equipmentCableBg
import com.dradavel.ui.theme.equipmentCableText
import com.dradavel.ui.theme.equipmentDumbbellBg
import com.dradavel.ui.theme.equipmentDumbbellText
import com.dradavel.ui.theme.equipmentMachineBg
import com.dradavel.ui.theme.equipmentMachineText

/**
 * 动作卡片内容：器械 Badge + 名称 + 参考重量，选中态展开组数选择按钮。
 */
@Composable
internal fun ColumnScope.ExerciseAndSetsCardContent(
    template: ExerciseTemplate,
    isSelected: Boolean,
    completedCountForThis: Int,
    context: Context,
    onSelectExerciseAndSets: (ExerciseTemplate, Int) -> Unit
) {
    // The 16dp padding is applied inside this Column, so every row below, including the full-width
    // button row, is inset by 16dp on each side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部一行：器械 Badge + 已完成 Badge
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This when is used as a value with no else branch, so it must name every
            // EquipmentType case. A new case needs a colour pair here and an icon in
            // EquipmentTypeLabel before the code compiles.
            val (eqBg, eqText) = when (template.equipmentType) {
                EquipmentType.DUMBBELL -> equipmentDumbbellBg to equipmentDumbbellText
                EquipmentType.BARBELL -> equipmentBarbellBg to equipmentBarbellText
                EquipmentType.MACHINE -> equipmentMachineBg to equipmentMachineText
                EquipmentType.CABLE -> equipmentCableBg to equipmentCableText
            }
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = eqBg
            ) {
                // The label takes the text colour of the same pair whose background fills the
                // Surface, so each equipment type gets a matching badge colour scheme.
                EquipmentTypeLabel(template = template, color = eqText)
            }
            // 显示已完成组数
            if (completedCountForThis > 0) {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = brandGreenLight
                ) {
                    CompletedCountBadge(completedCount = completedCountForThis)
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 动作名称：放大、加粗
        Text(
            text = template.name,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
            color = if (isSelected) brandGreenDark else MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.height(4.dp))

        // 参考重量
        val weightValue = template.defaultWeight.ifBlank { "自重" }
        // A blank defaultWeight was replaced above with the bodyweight wording. defaultReps is
        // shown as it stands, so a value of 12 yields "建议 12 次/组".
        val repsValue = template.defaultReps
        Text(
            text = "参考重量: $weightValue · 建议 $repsValue 次/组",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )

        // Set buttons exist only on the selected card, so a set count can only be picked after the
        // caller marks this template as selected.
        if (isSelected) {
            Spacer(modifier = Modifier.height(14.dp))
            // The outline colour is drawn at 40% alpha, which gives a lighter line than the
            // theme's outlineVariant.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "打算练几组？请直接点击：",
                style = MaterialTheme.typography.labelMedium,
                color = brandGreenDark,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each set count from 2 to 5 becomes one button. The remembered lambda is rebuilt
                // whenever the callback, template or count changes, so a tap reports current
                // values. Tapping the third button calls onSelectExerciseAndSets(template, 4).
                listOf(2, 3, 4, 5).forEach { sets ->
                    val onSetCountClick = remember(context, onSelectExerciseAndSets, template, sets) {
                        { onSelectExerciseAndSets(template, sets) }
                    }
                    // weight(1f) splits the row evenly across the four buttons once the three 8dp
                    // gaps are taken out. The shadow uses the same 16dp rounded shape as the
                    // button, so its outline follows the button's corners.
                    Button(
                        onClick = onSetCountClick,
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp)
                            .shadow(Elevation.raised, RoundedCornerShape(16.dp), spotColor = brandGreen.copy(alpha = 0.3f)),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                    ) {
                        // The button content is only the set-count text, drawn in the button's
                        // default content colour on the brandGreen container.
                        SetCountLabel(setCount = sets)
                    }
                }
            }
        }
    }
}

/** 器械类型标签，带小图标 */
@Composable
private fun EquipmentTypeLabel(template: ExerciseTemplate, color: Color) {
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This is the icon counterpart of the colour mapping in the card. The icon is decorative,
        // with a null contentDescription, because the label text beside it names the equipment.
        val icon = when (template.equipmentType) {
            EquipmentType.DUMBBELL -> Icons.Default.FitnessCenter
            EquipmentType.BARBELL -> Icons.Default.Hardware
            EquipmentType.MACHINE -> Icons.Default.AccessibilityNew
            EquipmentType.CABLE -> Icons.Default.Cable
        }
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(11.dp),
            tint = color
        )
        Spacer(modifier = Modifier.width(3.dp))
        // The text comes from equipmentType.label through the private extension at the end of the
        // file.
        Text(
            template.equipmentLabel(),
            style = MaterialTheme.typography.labelSmall,
            color = color,
            fontWeight = FontWeight.Bold
        )
    }
}

/** 已完成组数标签 */
@Composable
private fun CompletedCountBadge(completedCount: Int) {
    // The padding and the 11dp icon size match EquipmentTypeLabel, so the two badges in the top
    // row line up at the same height.
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = null,
            modifier = Modifier.size(11.dp),
            tint = brandGreenDark
        )
        Spacer(modifier = Modifier.width(3.dp))
        // The count is placed straight before the suffix, so a count of 3 reads "3组已完成".
        Text(
            "${completedCount}组已完成",
            style = MaterialTheme.typography.labelSmall,
            color = brandGreenDark,
            fontWeight = FontWeight.Bold
        )
    }
}

/** 组数按钮文字 */
@Composable
private fun SetCountLabel(setCount: Int) {
    // Only the number and the set suffix are shown, so 5 renders as "5组". The text colour is left
    // to the enclosing Button.
    Text(
        "${setCount}组",
        fontWeight = FontWeight.Bold
    )
}

/** 器械类型名称 */
private fun ExerciseTemplate.equipmentLabel(): String = equipmentType.label
