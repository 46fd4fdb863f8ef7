package com.dradavel.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord

/**
 * 训练计划页：持有 PlanEditScreenPaddedContent 写入的各个状态，并显示它们打开的对话框。
 */
@Composable
fun PlanEditScreen(
    days: List<TrainingDay>,
    deletedDays: List<TrainingDay>,
    deletedTemplates: List<ExerciseTemplate>,
    templatesByDay: Map<Long, List<ExerciseTemplate>>,
    allTemplates: List<ExerciseTemplate>,
    allSets: List<WorkoutSetRecord>,
    allSessions: List<WorkoutSession>,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    warmupModeEnabled: Boolean,
    onSmartRestEnabledChange: (Boolean) -> Unit,
    onSmartRegularRestSecondsChange: (Int) -> Unit,
    onSmartPreFinalRestSecondsChange: (Int) -> Unit,
    onWarmupModeEnabledChange: (Boolean) -> Unit,
    onAddDay: (String) -> Unit,
    onUpdateDay: (TrainingDay) -> Unit,
    onSoftDeleteDay: (TrainingDay) -> Unit,
    onMoveDay: (TrainingDay, Boolean) -> Unit,
    onReorderSlots: (Long, List<List<ExerciseTemplate>>) -> Unit,
    onReorderAlternatives: (List<ExerciseTemplate>) -> Unit,
    onAddExerciseTemplate: (Long, String, EquipmentType, String, Int, Int, Int, String, Long?) -> Unit,
    onUpdateExerciseTemplate: (ExerciseTemplate) -> Unit,
    onSoftDeleteExerciseTemplate: (ExerciseTemplate) -> Unit,
    onMoveExerciseTemplate: (ExerciseTemplate, Boolean) -> Unit,
    onRestoreDay: (Long) -> Unit,
    onPermanentDeleteDay: (TrainingDay) -> Unit,
    onRestoreTemplate: (Long) -> Unit,
    onPermanentDeleteTemplate: (ExerciseTemplate) -> Unit,
    onClearRecycleBin: () -> Unit,
    onResetToDefaults: () -> Unit,
) {
    val planSubTab = remember { mutableIntStateOf(0) }
    val showRecycleBin = remember { mutableStateOf(false) }
    val editDayTarget = remember { mutableStateOf<TrainingDay?>(null) }
    val exerciseDialogState = remember { mutableStateOf<ExerciseDialogData?>(null) }
    val showAddDayDialog = remember { mutableStateOf(false) }
    val showClearConfirm = remember { mutableStateOf(false) }

    // PlanEditScreenPaddedContent pads for the status bar itself, so the Scaffold adds no insets.
    Scaffold(containerColor = Color.Transparent, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { p ->
        PlanEditScreenPaddedContent(
            activeDays = days, allActiveTemplates = allTemplates, completedSets = allSets, allSessions = allSessions,
            smartRestEnabled = smartRestEnabled, smartRegularRestSeconds = smartRegularRestSeconds, smartPreFinalRestSeconds = smartPreFinalRestSeconds,
            onToggleSmartRest = onSmartRestEnabledChange, onUpdateSmartRegularRest = onSmartRegularRestSecondsChange,
            onUpdateSmartPreFinalRest = onSmartPreFinalRestSecondsChange,
            warmupModeEnabled = warmupModeEnabled, onToggleWarmupMode = onWarmupModeEnabledChange,
            templatesByDay = templatesByDay, onMoveDay = onMoveDay, onDeleteDay = onSoftDeleteDay,
            onReorderSlots = onReorderSlots, onReorderAlternatives = onReorderAlternatives,
            onUpdateExercise = onUpdateExerciseTemplate, onDeleteExercise = onSoftDeleteExerciseTemplate,
            onMoveExercise = onMoveExerciseTemplate,
            deletedDays = deletedDays, deletedTemplates = deletedTemplates, planSubTab = planSubTab,
            showRecycleBin = showRecycleBin, editDayTarget = editDayTarget, exerciseDialogState = exerciseDialogState,
            showAddDayDialog = showAddDayDialog,
        )(p)
    }

    if (showAddDayDialog.value) {
        DayNameDialog("添加训练日", "", "添加", onDismiss = { showAddDayDialog.value = false }) { name ->
            onAddDay(name)
            showAddDayDialog.value = false
        }
    }
    editDayTarget.value?.let { day ->
        DayNameDialog("重命名训练日", day.name, "保存", onDismiss = { editDayTarget.value = null }) { name ->
            onUpdateDay(day.copy(name = name))
            editDayTarget.value = null
        }
    }
    exerciseDialogState.value?.let { d ->
        ExerciseEditDialog(d, onAddExerciseTemplate, onUpdateExerciseTemplate, onDismiss = { exerciseDialogState.value = null })
    }
    if (showRecycleBin.value) {
        Dialog(onDismissRequest = { showRecycleBin.value = false }) {
            // RecycleBinContent fills its parent and gives its list weight(1f), so the card needs a
            // bounded height. A new instance each time picks up the current deleted lists.
            Card(modifier = Modifier.fillMaxWidth().height(560.dp), shape = RoundedCornerShape(24.dp)) {
                RecycleBinContent(
                    deletedDays, deletedTemplates, onRestoreDay, onPermanentDeleteDay, onRestoreTemplate,
                    onPermanentDeleteTemplate, onDismiss = { showRecycleBin.value = false }, showClearConfirm,
                )(this)
            }
        }
    }
    if (showClearConfirm.value) {
        AlertDialog(
            onDismissRequest = { showClearConfirm.value = false },
            title = { Text("清空回收站", fontWeight = FontWeight.Bold) },
            text = { Text("回收站中的训练日和动作将被永久删除，无法恢复。确定清空吗？") },
            confirmButton = {
                Button(
                    onClick = { onClearRecycleBin(); showClearConfirm.value = false },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                ) { Text("清空") }
            },
            dismissButton = { TextButton(onClick = { showClearConfirm.value = false }) { Text("取消") } },
        )
    }
}

/** 输入训练日名称的对话框；名称去掉首尾空格后不能为空。 */
@Composable
private fun DayNameDialog(title: String, initialName: String, confirmLabel: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val name = remember { mutableStateOf(initialName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = { OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text("训练日名称") }, singleLine = true) },
        confirmButton = { Button(onClick = { onConfirm(name.value.trim()) }, enabled = name.value.isNotBlank()) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
