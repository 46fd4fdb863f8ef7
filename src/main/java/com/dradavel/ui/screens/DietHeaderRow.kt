/*
 * Draws the row of icon buttons at the top of the diet screen. The Undo and Redo buttons appear
 * only while their State flags are true. Because `.value` is read during composition, the row
 * recomposes when those flags change. Every button is a Surface clipped to 10 dp rounded corners
 * and made clickable with bounceClick. Each tap either calls the view model, sets a flag owned by
 * the caller, copies the prompt, or calls the import callback. The row keeps no state of its own.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dradavel.MainViewModel
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.VibrationHelper

/**
 * context is shared by the vibration, toast and clipboard calls. The undo and redo flags arrive as
 * State objects rather than plain Booleans, so they are read here and changes reach this row.
 * showFavoritesManager is a MutableState because this row only sets it to true; the caller must
 * reset it to close the manager.
 */
@Composable
fun DietHeaderRow(
    viewModel: MainViewModel,
    context: Context,
    executeDirectSmartImport: () -> Unit,
    canUndoDiet: State<Boolean>,
    canRedoDiet: State<Boolean>,
    showFavoritesManager: MutableState<Boolean>
) {
        // ========== 顶部操作栏 ==========
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Undo / Redo
            if (canUndoDiet.value) {
                // The clip uses the same 10 dp radius as the Surface shape, so the tap target
                // matches the visible corners. The tap runs undoDietAction first, then vibrates,
                // then shows a fixed toast, whatever the undo changed.
                Surface(
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick { viewModel.undoDietAction(); VibrationHelper.vibrateClick(context); Toast.makeText(context, "↩️ 已撤销最近一次饮食操作", Toast.LENGTH_SHORT).show() },
                    shape = RoundedCornerShape(10.dp),
                    color = brandGreenLight.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.4f))
                ) { Icon(Icons.Default.Undo, "撤销", Modifier.padding(8.dp).size(19.dp), tint = brandGreen) }
            }
            // The two flags are checked separately, so none, one or both buttons can show. The
            // Row's 5 dp spacing closes up any gap left by a hidden button.
            if (canRedoDiet.value) {
                // This uses the same styling as the undo button; only the view model call, icon
                // and toast text differ. Change both together when restyling.
                Surface(
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick { viewModel.redoDietAction(); VibrationHelper.vibrateClick(context); Toast.makeText(context, "↪️ 已还原饮食操作", Toast.LENGTH_SHORT).show() },
                    shape = RoundedCornerShape(10.dp),
                    color = brandGreenLight.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, brandGreen.copy(alpha = 0.4f))
                ) { Icon(Icons.Default.Redo, "重做", Modifier.padding(8.dp).size(19.dp), tint = brandGreen) }
            }

            // 餐单管理
            Surface(modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick { showFavoritesManager.value = true; VibrationHelper.vibrateClick(context) }, shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))) { Icon(Icons.Default.Bookmarks, "我的餐单", Modifier.padding(8.dp).size(18.dp), tint = brandGreen) }
            // 复制提示词
            Surface(modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick { copyPromptToClipboard(context); VibrationHelper.vibrateClick(context) }, shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))) { Icon(Icons.Default.ContentCopy, "复制AI提示词", Modifier.padding(8.dp).size(18.dp), tint = brandGreen) }
            // 智能导入
            Surface(modifier = Modifier.clip(RoundedCornerShape(10.dp)).bounceClick { executeDirectSmartImport() }, shape = RoundedCornerShape(10.dp), color = brandGreen) { Icon(Icons.Default.Add, "智能导入餐单", Modifier.padding(8.dp).size(19.dp), tint = androidx.compose.ui.graphics.Color.White) }
        }

}
