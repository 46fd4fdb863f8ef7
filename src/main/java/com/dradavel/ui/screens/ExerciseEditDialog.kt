package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.ui.components.smartFormat

/**
 * 动作编辑对话框：编辑模式从模板取初值并更新模板，否则新增一个动作（带 parentAltGroupId 时作为备选）。
 */
@Composable
internal fun ExerciseEditDialog(
    d: ExerciseDialogData,
    onAddExerciseTemplate: (Long, String, EquipmentType, String, Int, Int, Int, String, Long?) -> Unit,
    onUpdateExerciseTemplate: (ExerciseTemplate) -> Unit,
    onDismiss: () -> Unit,
) {
    val t = if (d.isEdit) d.template else null
    val name = remember(d) { mutableStateOf(t?.name ?: d.initialName) }
    val equipment = remember(d) { mutableStateOf(t?.equipmentType ?: EquipmentType.DUMBBELL) }
    val weightStr = t?.defaultWeight ?: ""
    // Blank or "自重" is bodyweight, as in the workout's weight wheel; otherwise the digits are the kilograms.
    val isBodyweight = remember(d) { mutableStateOf(weightStr.isBlank() || weightStr == "自重") }
    val weightNum = remember(d) { mutableDoubleStateOf(weightStr.filter { it.isDigit() || it == '.' }.toDoubleOrNull()?.coerceIn(1.0, 300.0) ?: 20.0) }
    val sets = remember(d) { mutableIntStateOf(t?.setsCount ?: 4) }
    val reps = remember(d) { mutableIntStateOf(t?.defaultReps ?: 10) }
    val customRestSeconds = remember(d) { mutableIntStateOf(t?.restTimeSeconds ?: 60) }
    val note = remember(d) { mutableStateOf(t?.note ?: "") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (t != null) "编辑动作" else if (d.parentAltGroupId != null) "添加备选动作" else "添加动作", fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = { Text("动作名称") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    EquipmentType.entries.forEach { e ->
                        FilterChip(selected = equipment.value == e, onClick = { equipment.value = e }, label = { Text(e.label) })
                    }
                }
                ExerciseEditDialogContent(isBodyweight, weightNum, sets, reps)
                ExerciseEditDialogContent(customRestSeconds)
                OutlinedTextField(value = note.value, onValueChange = { note.value = it }, label = { Text("备注") }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = {
            Button(enabled = name.value.isNotBlank(), onClick = {
                val weight = if (isBodyweight.value) "自重" else weightNum.doubleValue.smartFormat() + "kg"
                if (t != null) {
                    onUpdateExerciseTemplate(t.copy(name = name.value.trim(), equipmentType = equipment.value, defaultWeight = weight, setsCount = sets.intValue, defaultReps = reps.intValue, restTimeSeconds = customRestSeconds.intValue, note = note.value.trim()))
                } else {
                    onAddExerciseTemplate(d.dayId, name.value.trim(), equipment.value, weight, sets.intValue, reps.intValue, customRestSeconds.intValue, note.value.trim(), d.parentAltGroupId)
                }
                onDismiss()
            }) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
