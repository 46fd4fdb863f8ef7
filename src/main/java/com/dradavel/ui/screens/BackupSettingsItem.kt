/*
 * Renders the backup section of a settings list as one white, rounded, shadowed card whose body is
 * drawn by BackupSettingsContent. The class is itself a composable function of LazyItemScope, so
 * an instance can be passed where a lazy list item lambda is expected. It keeps no state of its
 * own and forwards the lists, scope, view model, context and callbacks unchanged.
 */
package com.dradavel.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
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
import com.dradavel.data.DietMealRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.util.BackupSummary
import kotlinx.coroutines.CoroutineScope

/**
 * The observed lists arrive as State so the content reads them during composition. Opening a
 * document and confirming a restore are left to the caller through the two callbacks, the second
 * taking a string paired with a BackupSummary.
 */
class BackupSettingsItem(
    private val activeDays: State<List<TrainingDay>>,
    private val allSessions: State<List<WorkoutSession>>,
    private val allDietMeals: State<List<DietMealRecord>>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val openDocumentLauncher: () -> Unit,
    private val showRestoreConfirmDialog: (Pair<String, BackupSummary>) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The shadow and the card use the same 26 dp rounded shape, so the shadow follows the
        // card's corners.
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
            // Arguments are positional, so their order must match the parameter order of
            // BackupSettingsContent.
            BackupSettingsContent(
                activeDays,
                allSessions,
                allDietMeals,
                coroutineScope,
                viewModel,
                context,
                openDocumentLauncher,
                showRestoreConfirmDialog
            )
        }
    }
}
