/*
 * Copies the full backup JSON from the view model to the clipboard as plain text, then gives a
 * click vibration and a short toast.
 */
package com.dradavel.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.dradavel.MainViewModel
import com.dradavel.util.VibrationHelper
import kotlinx.coroutines.CoroutineScope

class CopyBackupAction(
    private val viewModel: MainViewModel,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The JSON is built before the clipboard is touched, so the vibration and toast follow
        // only once the backup text exists.
        val json = viewModel.getFullBackupJson()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("DradaVel_Backup", json))
        VibrationHelper.vibrateClick(context)
        Toast.makeText(context, "📋 已复制完整备份 JSON 到剪贴板", Toast.LENGTH_SHORT).show()
    }
}
