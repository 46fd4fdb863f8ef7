/*
 * Builds the full backup JSON from the view model, hands it to BackupManager to share as a file,
 * then gives a click vibration; as a suspend function it must be called from a coroutine.
 */
package com.dradavel.ui.screens

import android.content.Context
import com.dradavel.MainViewModel
import com.dradavel.util.BackupManager
import com.dradavel.util.VibrationHelper
import kotlinx.coroutines.CoroutineScope

class ShareBackupAction(
    private val viewModel: MainViewModel,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val json = viewModel.getFullBackupJson()
        BackupManager.shareBackupFile(context, json)
        VibrationHelper.vibrateClick(context)
    }
}
