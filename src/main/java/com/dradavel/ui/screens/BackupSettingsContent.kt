/*
 * Renders the data management card: a count summary, two buttons that start copy and share backup
 * actions, and two restore entries. Copy and share run as coroutine bodies on the caller's scope.
 * Restoring from a file only fires the caller's document launcher. Restoring from the clipboard
 * takes the first clip item as text and checks it with BackupManager.inspectBackup. Only a
 * successful check passes the JSON and its summary to the confirm callback, so nothing is restored
 * without that dialog.
 */
package com.dradavel.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.MainViewModel
import com.dradavel.data.DietMealRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.util.BackupManager
import com.dradavel.util.BackupSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 数据管理中心卡片内容：汇总 + 备份导出 + 恢复入口
@Composable
internal fun BackupSettingsContent(
    activeDays: State<List<TrainingDay>>,
    allSessions: State<List<WorkoutSession>>,
    allDietMeals: State<List<DietMealRecord>>,
    coroutineScope: CoroutineScope,
    viewModel: MainViewModel,
    context: Context,
    openDocumentLauncher: () -> Unit,
    showRestoreConfirmDialog: (Pair<String, BackupSummary>) -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("数据管理中心", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, color = brandGreenDark)
        SettingsSummaryRow(activeDays, allSessions, allDietMeals)
        // One shape for all four buttons so their corners match.
        val shape = RoundedCornerShape(14.dp)
        // weight(1f) on both buttons splits each row into equal halves.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // CopyBackupAction is the coroutine body itself, so the click only starts it and
            // returns at once. ShareBackupAction below works the same way.
            Button(
                onClick = { coroutineScope.launch(block = CopyBackupAction(viewModel, context)) },
                modifier = Modifier.weight(1f),
                shape = shape,
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) { Text("复制备份") }
            Button(
                onClick = { coroutineScope.launch(block = ShareBackupAction(viewModel, context)) },
                modifier = Modifier.weight(1f),
                shape = shape,
                colors = ButtonDefaults.buttonColors(containerColor = brandGreenDark)
            ) { Text("分享备份文件") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The picked file is handled by whoever supplied the launcher, not here.
            OutlinedButton(onClick = openDocumentLauncher, modifier = Modifier.weight(1f), shape = shape) {
                Text("从文件恢复", color = brandGreenDark)
            }
            OutlinedButton(
                onClick = {
                    // 读取剪贴板中粘贴的备份 JSON，解析成功后交给恢复确认对话框
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val json = clipboard.primaryClip?.takeIf { it.itemCount > 0 }
                        ?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()
                    val inspectRes = BackupManager.inspectBackup(json)
                    if (inspectRes.isSuccess) {
                        // getOrThrow cannot throw here, because isSuccess was checked just before.
                        showRestoreConfirmDialog(json to inspectRes.getOrThrow())
                    } else {
                        // An empty clipboard, or a clip that yields no text, still reaches
                        // inspectBackup as an empty string. Any failed inspection lands here, and
                        // no dialog opens.
                        Toast.makeText(context, "剪贴板中没有有效的 DradaVel 备份", Toast.LENGTH_LONG).show()
                    }
                },
                modifier = Modifier.weight(1f),
                shape = shape
            ) { Text("从剪贴板恢复", color = brandGreenDark) }
        }
    }
}
