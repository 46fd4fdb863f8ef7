/*
 * Turns plain preference values from the settings screen into State holders for
 * SettingsPreferencesItem, then renders that item inside the current lazy item.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import com.dradavel.MainViewModel

// 第二板块：智能休息、热身组与饮食显示偏好
@Composable
internal fun LazyItemScope.SettingsPreferencesSection(
    viewModel: MainViewModel,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    warmupModeEnabled: Boolean,
    dietMacrosHidden: Boolean,
    onResetDefaults: () -> Unit
) {
    // The arguments are positional, and the two rest lengths are both State<Int>, so swapping them
    // would still compile. Here they come before the three flags, in the same order as
    // SettingsPreferencesContent's parameters.
    SettingsPreferencesItem(
        viewModel,
        rememberUpdatedState(smartRegularRestSeconds),
        rememberUpdatedState(smartPreFinalRestSeconds),
        rememberUpdatedState(smartRestEnabled),
        rememberUpdatedState(warmupModeEnabled),
        rememberUpdatedState(dietMacrosHidden),
        onResetDefaults
    )(this)
}
