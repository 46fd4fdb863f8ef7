/*
 * Renders the preferences section of a settings list as a card with the same white, rounded,
 * shadowed styling as the backup card, with SettingsPreferencesContent drawing its body. As a
 * composable function of LazyItemScope, an instance can stand in for a lazy list item lambda. It
 * keeps no state of its own and forwards the view model, the five settings states and the reset
 * callback.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dradavel.MainViewModel

/**
 * The two rest durations are Int states measured in seconds, and the three switches are Boolean
 * states. State offers no setter, so changes to these values have to go through viewModel.
 */
class SettingsPreferencesItem(
    private val viewModel: MainViewModel,
    private val smartRegularRestSeconds: State<Int>,
    private val smartPreFinalRestSeconds: State<Int>,
    private val smartRestEnabled: State<Boolean>,
    private val warmupModeEnabled: State<Boolean>,
    private val dietMacrosHidden: State<Boolean>,
    private val onResetDefaults: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 12.dp,
                    shape = RoundedCornerShape(26.dp),
                    ambientColor = Color(0x080F172A),
                    spotColor = Color(0x120F172A)
                ),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.2.dp, Color.White.copy(alpha = 0.95f))
        ) {
            // Settings arrive as read-only State, while the reset confirmation arrives as a
            // callback the content calls to raise the dialog.
            SettingsPreferencesContent(
                viewModel,
                smartRegularRestSeconds,
                smartPreFinalRestSeconds,
                smartRestEnabled,
                warmupModeEnabled,
                dietMacrosHidden,
                onResetDefaults
            )
        }
    }
}
