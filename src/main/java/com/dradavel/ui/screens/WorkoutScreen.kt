/*
 * Runs a workout in progress: the first incomplete set in todaySets is the current set, shown with
 * complete, adjust and switch actions, and when none is left the exercise templates are listed so
 * more sets can be appended. Completing a set picks a rest length with restSecondsAfter and starts
 * the countdown in the RestTimerManager singleton. Its remainingSeconds flow comes back here and,
 * with the local restStarted and restAlarm flags, drives the rest card and its alarm. Ending goes
 * through a confirm dialog whose finish button waits out a three-second countdown and may defer
 * the finish until the current exercise has no open set.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dradavel.MainViewModel
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.WeightAndRepsWheelColumnContent
import com.dradavel.ui.loadAlternatives
import com.dradavel.ui.theme.ambientBackgroundBrush
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.ui.theme.equipmentBarbellBg
import com.dradavel.ui.theme.equipmentBarbellText
import com.dradavel.ui.theme.equipmentCableBg
import com.dradavel.ui.theme.equipmentCableText
import com.dradavel.ui.theme.equipmentDumbbellBg
import com.dradavel.ui.theme.equipmentDumbbellText
import com.dradavel.ui.theme.equipmentMachineBg
import com.dradavel.ui.theme.equipmentMachineText
import com.dradavel.util.RestTimerManager
import com.dradavel.util.VibrationHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 智能休息：热身组和关闭智能休息时用该组自带的休息时间；否则倒数第二组之后用组末前休息，其余用常规休息。
 */
internal fun restSecondsAfter(
    set: WorkoutSetRecord,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int
): Int = when {
    // Checked first, so a warm-up set, or any set while smart rest is off, keeps its own
    // targetRestSeconds even when its index would match the pre-final case below.
    set.isWarmup || !smartRestEnabled -> set.targetRestSeconds
    // With totalSets = 4, only the working set whose setIndex is 3 gets smartPreFinalRestSeconds,
    // and every other working set falls through to smartRegularRestSeconds.
    set.setIndex == set.totalSets - 1 -> smartPreFinalRestSeconds
    else -> smartRegularRestSeconds
}

/**
 * 训练进行中（今日会话为 IN_PROGRESS）时的全屏界面：没有待完成的组时选下一个动作和组数，
 * 否则显示当前组，完成后开始组间休息倒计时。
 */
@Composable
internal fun WorkoutScreen(
    session: WorkoutSession,
    todaySets: List<WorkoutSetRecord>,
    templates: List<ExerciseTemplate>,
    smartRestEnabled: Boolean,
    smartRegularRestSeconds: Int,
    smartPreFinalRestSeconds: Int,
    onCompleteSet: (WorkoutSetRecord, Int) -> Unit,
    onAppendExerciseSets: (ExerciseTemplate, Int) -> Unit,
    onReselectExercise: (String) -> Unit,
    onAdjustSetWeightAndReps: (WorkoutSetRecord, String, Int, Boolean) -> Unit,
    onSwitchAlternativeExercise: (WorkoutSetRecord, ExerciseTemplate) -> Unit,
    onFinishWorkout: () -> Unit,
    onSuspendWorkoutAction: () -> Unit,
    viewModel: MainViewModel,
    showGoalCelebration: MutableState<Boolean>
) {
    // The context goes to RestTimerManager, VibrationHelper and the template cards.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when the screen leaves composition, so an
    // alternatives load still running then is dropped with it.
    val scope = rememberCoroutineScope()
    // The DAO orders sets by sortOrder then setIndex, so the first open one is the current set.
    val currentSet = todaySets.firstOrNull { !it.isCompleted }
    // Handed to the alternatives loader launched from the 替换动作 button; the alternatives dialog
    // lists whatever it holds.
    val alternativeList = remember { mutableStateOf<List<ExerciseTemplate>>(emptyList()) }
    // Shows the alternatives dialog; it is also handed to the loader, and it is cleared when a row
    // is picked or the dialog is dismissed.
    val showAlternativeSheet = remember { mutableStateOf(false) }
    // Seconds left before the finish button in the end dialog unlocks; the effect below counts it
    // from 3 to 0, and WorkoutFinishButton receives it.
    val countdown = remember { mutableIntStateOf(0) }
    // True while a finish waits for the current exercise to run out of open sets; it is handed to
    // WorkoutFinishButton and cleared by the effect below just before that finish runs.
    val isPendingFinishAfterCurrentExercise = remember { mutableStateOf(false) }
    val showEndWorkoutConfirmDialog = remember { mutableStateOf(false) }
    // Opens the weight and reps wheel for the current set; tapping the set card sets it, and both
    // exits of the wheel dialog clear it.
    var showWheel by remember { mutableStateOf(false) }
    // Id of the template card marked as selected in the chooser list; it is cleared when sets are
    // appended, so the list starts with nothing selected the next time it shows.
    var selectedTemplateId by remember { mutableStateOf<Long?>(null) }
    // The count lives in a singleton object, so a countdown keeps running when this screen leaves
    // and shows again when the screen comes back.
    val restRemaining by RestTimerManager.remainingSeconds.collectAsState()
    // True from the moment a rest started here reaches zero until the user taps 知道了 or completes
    // another set.
    var restAlarm by remember { mutableStateOf(false) }

    // Keyed on Unit, so the effect is set up once when the screen enters composition and disposed
    // once when it leaves; what happens at either point is decided by RestTimerDisposable.
    DisposableEffect(Unit) { RestTimerDisposable(context) }

    // A rest that runs down to zero leaves the alarm ringing until the user dismisses it.
    var restStarted by remember { mutableStateOf(false) }
    // Reruns on every change of the remaining seconds. restStarted separates a countdown started
    // here that ran out from the 0 seen at startup or after a skip: the skip handler clears
    // restStarted in the same click that cancels the timer, so when that 0 arrives no alarm is
    // raised. Trace for a 3 s rest: the value goes 3, 2, 1, 0, and on 0 restStarted turns false
    // and restAlarm true.
    LaunchedEffect(restRemaining) {
        if (restStarted && restRemaining == 0) {
            restStarted = false
            restAlarm = true
        }
    }

    // A finish asked for during an exercise happens once that exercise has no open set left.
    val pendingExercise = remember(isPendingFinishAfterCurrentExercise.value) { currentSet?.exerciseName }
    // Fires once the current exercise differs from the captured one, which includes currentSet
    // becoming null after the last set; a finish deferred on exercise A with two sets left stays
    // quiet until both are completed.
    LaunchedEffect(isPendingFinishAfterCurrentExercise.value, currentSet?.exerciseName) {
        if (isPendingFinishAfterCurrentExercise.value && currentSet?.exerciseName != pendingExercise) {
            // Cleared first: the flag change reruns this effect, and the false flag then keeps the
            // finish from running twice.
            isPendingFinishAfterCurrentExercise.value = false
            onFinishWorkout()
            showGoalCelebration.value = true
        }
    }

    // The finish button unlocks after a short confirm delay each time the dialog opens.
    LaunchedEffect(showEndWorkoutConfirmDialog.value) {
        if (showEndWorkoutConfirmDialog.value) {
            countdown.intValue = 3
            while (countdown.intValue > 0) {
                delay(1000)
                countdown.intValue -= 1
            }
        }
    }

    // Header first, then the scrolling list weighted to take the remaining height; the dialogs
    // further down are composed outside this column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ambientBackgroundBrush)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(session.dayName, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge, color = brandGreenDark)
                // Counts every completed set of today across all exercises, warm-ups included.
                Text(
                    "已完成 ${todaySets.count { it.isCompleted }} 组",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Only opens the confirm dialog; finishing or suspending happens from that dialog's
            // buttons.
            OutlinedButton(onClick = { showEndWorkoutConfirmDialog.value = true }) { Text("结束训练", color = brandGreenDark) }
        }

        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Shown while counting, and kept after zero while the alarm flag is up, because
            // restRemaining alone is 0 both before a rest and after it ends.
            if (restRemaining > 0 || restAlarm) {
                item {
                    // One handler serves both skip and dismiss: cancelling sets the count to 0, so
                    // both flags are cleared here to keep the effect above from treating that 0 as
                    // a finished rest.
                    RestCountdownCard(restRemaining, restAlarm) {
                        RestTimerManager.cancelRestTimer(context)
                        VibrationHelper.stopAlarmVibration(context)
                        restStarted = false
                        restAlarm = false
                    }
                }
            }
            // The notice stays for as long as a finish is deferred until the current exercise is
            // done.
            if (isPendingFinishAfterCurrentExercise.value) {
                item {
                    Text(
                        "完成本动作后将结束训练",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = brandGreenDark,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Shows either the current set or, once every set of today is completed, the chooser
            // for the next exercise.
            if (currentSet != null) {
                item {
                    // The when has no else branch, so it must name every EquipmentType; a new
                    // equipment type needs its own badge colour pair here.
                    val (badgeBg, badgeText) = when (currentSet.equipmentType) {
                        EquipmentType.DUMBBELL -> equipmentDumbbellBg to equipmentDumbbellText
                        EquipmentType.BARBELL -> equipmentBarbellBg to equipmentBarbellText
                        EquipmentType.MACHINE -> equipmentMachineBg to equipmentMachineText
                        EquipmentType.CABLE -> equipmentCableBg to equipmentCableText
                    }
                    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Surface(shape = RoundedCornerShape(6.dp), color = badgeBg) { SetEquipmentLabel(currentSet, badgeText) }
                            Text(
                                currentSet.exerciseName,
                                modifier = Modifier.padding(start = 8.dp).weight(1f),
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                        SetTitle(currentSet.isWarmup, currentSet)
                        // The warm-up notice gets the weight of the first working set of the same
                        // exercise in todaySets order, or null when that exercise has no working
                        // set.
                        if (currentSet.isWarmup) {
                            Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface) {
                                WarmupNotice(todaySets.firstOrNull { it.exerciseName == currentSet.exerciseName && !it.isWarmup }?.weight)
                            }
                        }
                        // Tapping the card opens the wheel dialog; the card body comes from
                        // CurrentExerciseCardSetContent, invoked with the card's ColumnScope.
                        Card(
                            onClick = { showWheel = true },
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                        ) { CurrentExerciseCardSetContent(currentSet)(this) }
                        // The rest is computed from the set as it stands before completion is
                        // reported. restStarted is set only for a positive rest, because
                        // startRestTimer returns without counting for 0 or less, so no zero would
                        // ever mark an end. With smart rest on and a regular rest of 90,
                        // restStarted becomes true and a 90 s countdown starts. startRestTimer
                        // also replaces any running countdown and stops the vibration.
                        Button(
                            onClick = {
                                val rest = restSecondsAfter(currentSet, smartRestEnabled, smartRegularRestSeconds, smartPreFinalRestSeconds)
                                onCompleteSet(currentSet, rest)
                                restAlarm = false
                                restStarted = rest > 0
                                RestTimerManager.startRestTimer(context, rest)
                            },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                        ) { Text("完成本组", fontWeight = FontWeight.Bold) }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The button appears only when the set has an alternatives group; the
                            // loader lambda still answers a null group id with an empty list.
                            if (currentSet.altGroupId != null) {
                                OutlinedButton(onClick = {
                                    scope.launch(block = WorkoutScreenLoadAlternatives(
                                        { gid -> if (gid == null) emptyList() else loadAlternatives(viewModel, gid) },
                                        currentSet.altGroupId, alternativeList, showAlternativeSheet
                                    ))
                                }) { Text("替换动作", color = brandGreenDark) }
                            }
                            // Only the exercise name is handed back; what reselecting does is left
                            // to the caller.
                            OutlinedButton(onClick = { onReselectExercise(currentSet.exerciseName) }) { Text("重新选择动作", color = brandGreenDark) }
                        }
                    }
                }
            } else {
                item {
                    Text(
                        "选择下一个动作",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // Keyed by template id, so ids must be unique within templates, because LazyColumn
                // rejects a repeated key.
                items(
                    templates.size,
                    key = ItemKeyLambda({ (it as ExerciseTemplate).id }, templates),
                    contentType = ItemContentTypeLambda({ "exercise" }, templates)
                ) { i ->
                    val template = templates[i]
                    Card(
                        onClick = { selectedTemplateId = template.id },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                    ) {
                        // completedCountForThis matches by exercise name, not id, so templates
                        // sharing a name show the same count. Choosing sets clears the selection
                        // before appending; once the new sets reach todaySets, currentSet is
                        // non-null and this list gives way to the current set.
                        ExerciseAndSetsCardContent(
                            template = template,
                            isSelected = selectedTemplateId == template.id,
                            completedCountForThis = todaySets.count { it.isCompleted && it.exerciseName == template.name },
                            context = context,
                            onSelectExerciseAndSets = { t, n ->
                                selectedTemplateId = null
                                onAppendExerciseSets(t, n)
                            }
                        )
                    }
                }
            }
            // Leaves space after the last card so it does not end flush with the bottom edge.
            item { Spacer(Modifier.padding(8.dp)) }
        }
    }

    // Needs both the flag and a current set, so if currentSet turns null while the wheel is open,
    // the dialog leaves composition even though showWheel stays true.
    if (showWheel && currentSet != null) {
        // The wheel column writes into these states, seeded from the set each time it opens.
        val weight = remember { mutableDoubleStateOf(currentSet.weight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 50.0) }
        // Bodyweight mode starts on only for 自重 or a blank weight; any other text, even one
        // without digits, starts it off.
        val bodyweight = remember { mutableStateOf(currentSet.weight == "自重" || currentSet.weight.isBlank()) }
        val reps = remember { mutableIntStateOf(currentSet.reps) }
        // Starts with the change applied to the remaining sets of this exercise as well.
        val applyToRemaining = remember { mutableStateOf(true) }
        Dialog(onDismissRequest = { showWheel = false }) {
            Card(shape = RoundedCornerShape(20.dp)) {
                // remainingSetsCount counts the open sets of this exercise, the current one
                // included, so set 2 of 4 with only set 1 done gives 3. onConfirm closes the
                // dialog before forwarding the weight text, the reps and the apply-to-remaining
                // choice.
                WeightAndRepsWheelColumnContent(
                    remainingSetsCount = todaySets.count { !it.isCompleted && it.exerciseName == currentSet.exerciseName },
                    currentWeight = weight, isBodyweight = bodyweight, currentReps = reps, applyToRemaining = applyToRemaining,
                    onDismiss = { showWheel = false },
                    onConfirm = { w, r, all ->
                        showWheel = false
                        onAdjustSetWeightAndReps(currentSet, w, r, all)
                    }
                )(this)
            }
        }
    }

    // Uses the same guard as the wheel dialog, and lists whatever alternativeList held from the
    // last load.
    if (showAlternativeSheet.value && currentSet != null) {
        val alts = alternativeList.value
        Dialog(onDismissRequest = { showAlternativeSheet.value = false }) {
            Card(shape = RoundedCornerShape(20.dp)) {
                Text("替换为", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Black)
                LazyColumn {
                    // Keyed by template id, so an id must not repeat among the alternatives.
                    items(
                        count = alts.size,
                        key = ItemsIndexedKeyLambda({ _: Int, a: ExerciseTemplate -> a.id }, alts),
                        contentType = ItemsIndexedContentTypeLambda(alts)
                    ) { i ->
                        val alt = alts[i]
                        // Picking the entry that has the current exercise's name only closes the
                        // dialog, while any other entry switches the current set to that template.
                        // Each row is told whether it is the current exercise, and its index.
                        Surface(
                            onClick = {
                                showAlternativeSheet.value = false
                                if (alt.name != currentSet.exerciseName) onSwitchAlternativeExercise(currentSet, alt)
                            }
                        ) { WorkoutScreenAltRowContent(alt.name == currentSet.exerciseName, alt, i)() }
                    }
                }
            }
        }
    }

    // The message depends on whether a set is still open; the finish button receives the
    // countdown, the pending flag and the celebration state to decide how to finish.
    if (showEndWorkoutConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showEndWorkoutConfirmDialog.value = false },
            title = { Text("结束今天的训练？") },
            text = {
                Text(
                    if (currentSet != null) "完成训练会在当前动作练完后结束；中止训练立即结束，只保留已完成的组。"
                    else "完成训练后将记录今天的训练量。"
                )
            },
            confirmButton = {
                WorkoutFinishButton(
                    currentSet, isPendingFinishAfterCurrentExercise, onFinishWorkout,
                    countdown, showEndWorkoutConfirmDialog, showGoalCelebration
                )
            },
            dismissButton = {
                Row {
                    // Closes the dialog before calling the suspend action.
                    TextButton(onClick = {
                        showEndWorkoutConfirmDialog.value = false
                        onSuspendWorkoutAction()
                    }) { Text("中止训练") }
                    // Only closes the dialog; a finish that is already deferred stays pending.
                    TextButton(onClick = { showEndWorkoutConfirmDialog.value = false }) { Text("继续") }
                }
            }
        )
    }
}

/** 组间休息倒计时；归零后提醒，直到点“知道了”。 */
@Composable
private fun RestCountdownCard(remainingSeconds: Int, alarm: Boolean, onStop: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = brandGreenLight)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(if (alarm) "休息结束" else "组间休息", color = brandGreenDark, fontWeight = FontWeight.Bold)
                // Shows the alarm text once the rest has ended, otherwise minutes and zero-padded
                // seconds: 95 gives 1:35 and 5 gives 0:05.
                Text(
                    if (alarm) "开始下一组！" else "%d:%02d".format(remainingSeconds / 60, remainingSeconds % 60),
                    color = brandGreenDark,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.headlineMedium
                )
            }
            // One button serves both states; the caller's onStop cancels the timer and silences
            // the vibration either way.
            TextButton(onClick = onStop) { Text(if (alarm) "知道了" else "跳过休息", color = brandGreenDark) }
        }
    }
}
