/*
 * Shows the counts from a parsed backup summary as four small lines of text, so the user can see
 * what a restore would bring in before confirming it.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradavel.util.BackupSummary

// 恢复确认对话框中的备份包摘要
@Composable
internal fun SettingsBackupSummaryContent(summary: BackupSummary) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        val style = MaterialTheme.typography.bodySmall
        // Each line takes its values straight from the summary fields with no formatting, so
        // backupTimeStr must already be text that is ready to display.
        Text("备份时间：${summary.backupTimeStr}", style = style)
        Text("训练日 ${summary.daysCount} 个 · 动作模板 ${summary.templatesCount} 个", style = style)
        Text("训练记录 ${summary.sessionsCount} 场 · 训练组 ${summary.setsCount} 组", style = style)
        Text("饮食餐次 ${summary.mealsCount} 条 · 食物 ${summary.foodsCount} 条", style = style)
    }
}
