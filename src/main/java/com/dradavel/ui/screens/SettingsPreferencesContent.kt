/*
 * Renders the body of the preferences card. It reads current values from the State holders passed
 * in and sends every change straight to the matching view model setter, so the view model is the
 * only place these settings are stored. Switch rows flip a boolean, the two rest rows nudge a
 * seconds value up or down, and the reset button only calls the supplied callback.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.MainViewModel
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark

// 偏好设置卡片内容：智能休息（两档秒数）、热身组模式、隐藏饮食宏量、恢复默认
@Composable
internal fun SettingsPreferencesContent(
    viewModel: MainViewModel,
    smartRegularRestSeconds: State<Int>,
    smartPreFinalRestSeconds: State<Int>,
    smartRestEnabled: State<Boolean>,
    warmupModeEnabled: State<Boolean>,
    dietMacrosHidden: State<Boolean>,
    onResetDefaults: () -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("偏好设置", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp, color = brandGreenDark)
        PreferenceSwitchRow("智能休息计时", smartRestEnabled.value, viewModel::setSmartRestEnabled)
        // The two rest-length rows are composed only while smart rest is on. Switching it off
        // hides them and sends nothing to the seconds setters, so the stored values are left as
        // they were.
        if (smartRestEnabled.value) {
            // 每次 ±15 秒，视图模型将其限制在 15..300 秒
            RestSecondsRow("常规组间休息", smartRegularRestSeconds.value, viewModel::setSmartRegularRestSeconds)
            RestSecondsRow("最后一组前休息", smartPreFinalRestSeconds.value, viewModel::setSmartPreFinalRestSeconds)
        }
        PreferenceSwitchRow("热身组模式", warmupModeEnabled.value, viewModel::setWarmupModeEnabled)
        PreferenceSwitchRow("隐藏饮食宏量营养素", dietMacrosHidden.value, viewModel::setDietMacrosHidden)
        OutlinedButton(onClick = onResetDefaults, modifier = Modifier.fillMaxWidth()) {
            Text("恢复默认训练计划", color = Color(0xFFDC2626))
        }
    }
}

@Composable
private fun PreferenceSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row toggles, so the label is part of the touch target.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        // onCheckedChange is null, so the Switch has no click handler of its own. A tap anywhere
        // in the row, including on the Switch, reaches the row's toggleable exactly once, and that
        // passes the flipped value to onCheckedChange.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = brandGreen)
        )
    }
}

@Composable
private fun RestSecondsRow(label: String, seconds: Int, onChange: (Int) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        // The new value is computed here without bounds: 90 seconds gives 75 on minus and 105 on
        // plus. The number shown in this row only changes once the caller passes the updated value
        // back in.
        TextButton(onClick = { onChange(seconds - 15) }) { Text("-15", color = brandGreenDark) }
        Text("${seconds} 秒", fontWeight = FontWeight.Bold, color = brandGreenDark)
        TextButton(onClick = { onChange(seconds + 15) }) { Text("+15", color = brandGreenDark) }
    }
}
