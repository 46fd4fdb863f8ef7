/*
 * Renders the plan-editing screen body: a header with a two-entry sub-tab switcher and, on tab 0,
 * a recycle-bin button, followed by either the growth view or the editable plan list. All lists,
 * settings and callbacks come from the constructor, and invoke only reads them and forwards each
 * to the section composable that uses it. The shared MutableState holders are the only state it
 * writes. Tab clicks set planSubTab, the bin button sets showRecycleBin, and the dialog holders
 * are handed to child items. Because planSubTab is read during composition, changing it recomposes
 * the header and swaps the body.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.PageHeader
import com.dradavel.ui.theme.ambientBackgroundBrush

/**
 * The five MutableState holders are created outside this class and passed in, so every write made
 * here reaches whoever holds the same instances.
 */
class PlanEditScreenPaddedContent(
    private val activeDays: List<TrainingDay>,
    private val allActiveTemplates: List<ExerciseTemplate>,
    private val completedSets: List<WorkoutSetRecord>,
    private val allSessions: List<WorkoutSession>,
    private val smartRestEnabled: Boolean,
    private val smartRegularRestSeconds: Int,
    private val smartPreFinalRestSeconds: Int,
    private val onToggleSmartRest: (Boolean) -> Unit,
    private val onUpdateSmartRegularRest: (Int) -> Unit,
    private val onUpdateSmartPreFinalRest: (Int) -> Unit,
    private val warmupModeEnabled: Boolean,
    private val onToggleWarmupMode: (Boolean) -> Unit,
    private val templatesByDay: Map<Long, List<ExerciseTemplate>>,
    private val onMoveDay: (TrainingDay, Boolean) -> Unit,
    private val onDeleteDay: (TrainingDay) -> Unit,
    private val onReorderSlots: (Long, List<List<ExerciseTemplate>>) -> Unit,
    private val onReorderAlternatives: (List<ExerciseTemplate>) -> Unit,
    private val onUpdateExercise: (ExerciseTemplate) -> Unit,
    private val onDeleteExercise: (ExerciseTemplate) -> Unit,
    private val onMoveExercise: (ExerciseTemplate, Boolean) -> Unit,
    private val deletedDays: List<TrainingDay>,
    private val deletedTemplates: List<ExerciseTemplate>,
    private val planSubTab: MutableIntState,
    private val showRecycleBin: MutableState<Boolean>,
    private val editDayTarget: MutableState<TrainingDay?>,
    private val exerciseDialogState: MutableState<ExerciseDialogData?>,
    private val showAddDayDialog: MutableState<Boolean>,
) {
    // As an operator, invoke lets an instance be called like a composable function with the
    // scaffold padding.
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues,
    ) {
                // The background is applied before both paddings, so it fills behind the status
                // bar while the content starts below the inset and the scaffold padding.
                Column(modifier = Modifier.fillMaxSize().background(ambientBackgroundBrush).statusBarsPadding().padding(paddingValues)) {
                    PageHeader("运动计划", actions = {
                        // Recycle bin button is only offered on the plan tab
                        if (planSubTab.intValue == 0) {
                            // A single entry in either list is enough: zero deleted days and one
                            // deleted template still make hasDeleted true.
                            val hasDeleted = deletedDays.isNotEmpty() || deletedTemplates.isNotEmpty()
                            // When hasDeleted is true, the border, the 10% alpha fill and the icon
                            // tint all switch to the fixed highlight colour; otherwise they use
                            // theme colours. The click only sets showRecycleBin and does not open
                            // anything itself.
                            Box(modifier = Modifier.size(36.dp).border(1.dp, if (hasDeleted) Color(0xFF8B0000) else MaterialTheme.colorScheme.outline.copy(alpha = 0.2f), RoundedCornerShape(4.dp)).background(if (hasDeleted) Color(0xFF8B0000).copy(alpha = 0.1f) else MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp)).clickable { showRecycleBin.value = true }, contentAlignment = Alignment.Center) { Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(18.dp), tint = if (hasDeleted) Color(0xFF8B0000) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)) }
                        }
                    }, below = {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.height(32.dp).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp)).border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f), RoundedCornerShape(4.dp)).padding(4.dp)) {
                            // The label's index is written straight into planSubTab. The first
                            // label sets 0 and the second sets 1, which matches the checks for 0
                            // (bin button) and 1 (growth view).
                            listOf("计划", "成长").forEachIndexed { tab, subLabel ->
                                val isActive = planSubTab.intValue == tab
                                // The active tab swaps the foreground and background colours: an
                                // onSurface fill with surface-coloured text.
                                Box(modifier = Modifier.background(if (isActive) MaterialTheme.colorScheme.onSurface else Color.Transparent, RoundedCornerShape(2.dp)).clickable { planSubTab.intValue = tab }.padding(horizontal = 12.dp, vertical = 4.dp), contentAlignment = Alignment.Center) { Text(subLabel, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, color = if (isActive) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)) }
                            }
                        }
                    })

                    // Only the value 1 shows GrowthScreen. Any other value falls through to the
                    // plan list, while the bin button appears only for exactly 0.
                    if (planSubTab.intValue == 1) { GrowthScreen(activeDays, allActiveTemplates, completedSets, allSessions, Modifier.fillMaxSize()) }
                    else {
                        androidx.compose.foundation.lazy.LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            // The rest settings section gets the current values plus their update
                            // callbacks, and changes flow back only through those callbacks.
                            item { PlanEditSmartRestSection(smartRestEnabled, onToggleSmartRest, smartRegularRestSeconds, smartPreFinalRestSeconds, onUpdateSmartRegularRest, onUpdateSmartPreFinalRest) }
                            item { PlanEditWarmupSection(warmupModeEnabled, onToggleWarmupMode) }
                            item { DeloadBlueprintsSection() }
                            // Rows are keyed by day id, so row state follows a day when its
                            // position changes. Duplicate ids would make LazyColumn throw. Each
                            // row also gets its index and the full activeDays list.
                            itemsIndexed(activeDays, key = { _, d -> d.id }) { idx, day -> PlanEditDayItem(day, idx, templatesByDay, activeDays, onMoveDay, onDeleteDay, onReorderSlots, onReorderAlternatives, onUpdateExercise, onDeleteExercise, onMoveExercise, editDayTarget, exerciseDialogState) }
                            // The add-day item always comes after every day and is given
                            // showAddDayDialog.
                            item { AddDayButtonItem(showAddDayDialog) }
                        }
                    }
                }
        
    }
}
