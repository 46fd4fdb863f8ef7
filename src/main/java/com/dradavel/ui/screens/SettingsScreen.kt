/*
 * Shows the settings screen and coordinates backup restore and reset-to-defaults through
 * confirmation dialogs. Configuration and data flows from the view model are collected as Compose
 * state and handed down to three section composables. A backup file chosen in the system picker is
 * read fully as UTF-8 text and checked by BackupManager.inspectBackup. Only a successful check
 * opens the restore dialog, which holds both the raw JSON and its summary. The data section can
 * open the same dialog through its own callback. Confirming a dialog launches the matching suspend
 * call on the view model in a composition-bound coroutine scope.
 */
package com.dradavel.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.MainViewModel
import com.dradavel.ui.theme.ambientBackgroundBrush
import com.dradavel.util.BackupManager
import com.dradavel.util.BackupSummary
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 * The screen holds no data itself; everything comes from the view model flows, and onBack is
 * called only from the top bar's done button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: MainViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is captured by the picker callback and the dialog lambdas for the content
    // resolver and for toasts.
    val context = LocalContext.current
    // Coroutines started from this scope are cancelled when the screen leaves composition, so a
    // restore or reset still running at that moment is cancelled too; the same scope is handed to
    // the data section.
    val coroutineScope = rememberCoroutineScope()

    // 获取各配置流
    val smartRestEnabled by viewModel.smartRestEnabled.collectAsState()
    // collectAsState makes each setting recompose the screen when its flow emits; these values are
    // forwarded unchanged to the preferences section.
    val smartRegularRestSeconds by viewModel.smartRegularRestSeconds.collectAsState()
    val smartPreFinalRestSeconds by viewModel.smartPreFinalRestSeconds.collectAsState()
    val warmupModeEnabled by viewModel.warmupModeEnabled.collectAsState()
    val dietMacrosHidden by viewModel.dietMacrosHidden.collectAsState()
    // These three values are passed only to the data management section.
    val activeDays by viewModel.activeDays.collectAsState()
    val allSessions by viewModel.allSessions.collectAsState()
    val allDietMeals by viewModel.allDietMeals.collectAsState()

    // 备份恢复对话框
    var showRestoreConfirmDialog by remember { mutableStateOf<Pair<String, BackupSummary>?>(null) }
    // A plain flag is enough here because the reset dialog needs no payload, unlike the restore
    // dialog, which is driven by a nullable pair.
    var showResetDefaultConfirmDialog by remember { mutableStateOf(false) }

    // 恢复操作进行中
    var isOperating by remember { mutableStateOf(false) }

    // 启动文件选择器读取备份文件
    val openDocumentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            // Opening, reading and inspecting all run inside one try, so any exception from them
            // ends in the error toast rather than escaping the callback.
            try {
                // If the resolver returns no stream, building the reader throws, and that case
                // also lands in the catch below.
                val inputStream = context.contentResolver.openInputStream(uri)
                // use closes the reader and the stream even if reading fails; the whole file is
                // held in memory as one string.
                val jsonStr = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader -> reader.readText() }
                // Inspection only parses and summarises the JSON into a Result; no data is written
                // until the user confirms.
                val inspectRes = BackupManager.inspectBackup(jsonStr)
                if (inspectRes.isSuccess) {
                    // The raw JSON is kept next to its summary so the confirm button restores
                    // exactly the text that was inspected, without reading the file again.
                    showRestoreConfirmDialog = Pair(jsonStr, inspectRes.getOrThrow())
                } else {
                    // A failed inspection shows a toast and leaves the dialog state null, so no
                    // dialog appears.
                    Toast.makeText(context, "备份文件解析失败：格式不匹配", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // If the exception has no message, the toast shows the text "null" after the
                // prefix.
                Toast.makeText(context, "读取文件失败：${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    // 处理数据恢复确认
    showRestoreConfirmDialog?.let { (jsonStr, summary) ->
        AlertDialog(
            onDismissRequest = { showRestoreConfirmDialog = null },
            title = { Text("数据恢复确认", fontWeight = FontWeight.Bold) },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The restore dialog body is a bold header, the summary card and a red warning
                    // that local data will be replaced.
                    Text(
                        text = "检测到有效的 DradaVel 数据备份包：",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        // The summary comes from inspectBackup, either from the picker path above
                        // or from the data section's onBackupInspected callback.
                        SettingsBackupSummaryContent(summary)
                    }
                    Text(
                        text = "⚠️ 提示：数据恢复将清空当前本地数据并完整写入备份包中的数据，请确认是否继续？",
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFFDC2626)
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        showRestoreConfirmDialog = null
                        isOperating = true
                        coroutineScope.launch {
                            // The dialog is closed and isOperating is set before this suspend
                            // call, so the dialog disappears at once while the restore runs.
                            val restoreRes = viewModel.restoreBackup(jsonStr)
                            // The flag is cleared as soon as a result arrives, whether the restore
                            // succeeded or failed.
                            isOperating = false
                            if (restoreRes.isSuccess) {
                                // isSuccess was checked on the line above, so getOrThrow returns
                                // the counts here instead of throwing.
                                val restored = restoreRes.getOrThrow()
                                Toast.makeText(context, "数据恢复成功！共恢复训练 ${restored.sessionsCount} 条、饮食 ${restored.mealsCount} 餐。", Toast.LENGTH_LONG).show()
                            } else {
                                // The failure's exception is dropped; the user sees only this
                                // generic message.
                                Toast.makeText(context, "数据恢复失败，内部数据可能损坏", Toast.LENGTH_LONG).show()
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF3B5F))
                ) {
                    Text("确认恢复")
                }
            },
            dismissButton = {
                TextButton(onClick = { showRestoreConfirmDialog = null }) {
                    Text("取消")
                }
            }
        )
    }

    // 处理恢复默认确认
    if (showResetDefaultConfirmDialog) {
        // The reset dialog warns that plans, recipes and calorie records will be cleared while the
        // core exercise library is kept.
        AlertDialog(
            onDismissRequest = { showResetDefaultConfirmDialog = false },
            title = { Text("恢复默认确认", fontWeight = FontWeight.Bold) },
            text = { Text("重置后，你所有个人健身计划、自定义菜谱和热量足迹流水都会被清空。核心动作索引库不受影响。确定要清空恢复初始状态吗？") },
            confirmButton = {
                Button(
                    onClick = {
                        showResetDefaultConfirmDialog = false
                        coroutineScope.launch {
                            // The reset gives no toast or progress state; the dialog is already
                            // closed when it starts.
                            viewModel.resetToDefaults()
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
                ) {
                    Text("重置")
                }
            },
            dismissButton = {
                TextButton(onClick = { showResetDefaultConfirmDialog = false }) {
                    Text("取消")
                }
            }
        )
    }

    // Both the Scaffold and the top bar are transparent, and the list applies the ambient brush
    // before the scaffold padding, so the brush fills the whole content area, including the part
    // behind the top bar.
    Scaffold(
        modifier = modifier,
        containerColor = Color.Transparent,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "设置中心",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 0.sp
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                navigationIcon = {
                    TextButton(onClick = onBack) {
                        Text("完成", fontWeight = FontWeight.Bold, letterSpacing = 0.sp)
                    }
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(ambientBackgroundBrush)
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 第一板块：数据管理中心
            item {
                // The picker is launched with a match-all MIME type, so any file can be chosen and
                // validity is decided only by inspectBackup; onBackupInspected feeds the same
                // restore dialog state.
                SettingsDataManagementSection(
                    activeDays = activeDays,
                    allSessions = allSessions,
                    allDietMeals = allDietMeals,
                    coroutineScope = coroutineScope,
                    viewModel = viewModel,
                    context = context,
                    onImportPicked = { openDocumentLauncher.launch("*/*") },
                    onBackupInspected = { showRestoreConfirmDialog = it }
                )
            }

            // 第二板块：智能休息时间、热身组与饮食显示设置
            item {
                // onResetDefaults only opens the confirmation dialog; the reset itself runs only
                // after the user confirms.
                SettingsPreferencesSection(
                    viewModel = viewModel,
                    smartRestEnabled = smartRestEnabled,
                    smartRegularRestSeconds = smartRegularRestSeconds,
                    smartPreFinalRestSeconds = smartPreFinalRestSeconds,
                    warmupModeEnabled = warmupModeEnabled,
                    dietMacrosHidden = dietMacrosHidden,
                    onResetDefaults = { showResetDefaultConfirmDialog = true }
                )
            }

            // 第三板块：静态页脚信息
            item {
                // The footer takes no arguments and depends on no screen state.
                SettingsFooterSection()
            }
        }
    }
}
