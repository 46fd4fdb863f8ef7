/*
 * Holds the preset icons and quotes for habits, and shows a full-screen dialog that creates or
 * edits a habit. The dialog seeds five remembered fields and passes them, with the callbacks and
 * the quote list, to HabitEditDialogContent; its result is then invoked inside the dialog's
 * Surface.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dradavel.data.Habit

/** 可选图标，新习惯默认用第一个。 */
internal val PRESET_ICONS = listOf("😊", "💧", "📖", "🏃", "🧘", "🥗", "😴", "✍️", "🎯", "🌞", "💪", "🎵")

/** “换一句”抽取的激励名言。 */
internal val HABIT_QUOTES = listOf(
    "种一棵树最好的时间是十年前，其次是现在。",
    "不积跬步，无以至千里。",
    "自律给我自由。",
    "每天进步一点点。",
    "坚持本身就是一种力量。",
    "今天的努力，是明天的底气。"
)

/**
 * 新建或修改习惯的全屏弹窗。字段依次取自 habit（修改）、template（模板）或默认值；
 * 颜色没有控件修改，原样保存。
 */
@Composable
internal fun HabitEditDialog(
    habit: Habit?,
    template: HabitTemplate?,
    todayDateStr: String,
    onDismiss: () -> Unit,
    onSave: (Habit) -> Unit
) {
    // Each field is seeded once, when the dialog enters composition, and remember has no keys. A
    // later change to habit or template therefore never resets what the user typed. A habit being
    // edited wins over a template, so the habit's own name shows even if a template is also
    // passed.
    val nameState = remember { mutableStateOf(habit?.name ?: template?.name ?: "") }
    val iconState = remember { mutableStateOf(habit?.icon ?: template?.icon ?: PRESET_ICONS.first()) }
    val quoteState = remember { mutableStateOf(habit?.quote ?: template?.quote ?: "") }
    val sectionState = remember { mutableStateOf(habit?.section ?: template?.section ?: "ANYTIME") }
    val colorHexState = remember { mutableStateOf(habit?.colorHex ?: template?.colorHex ?: "#4CAF50") }
    // usePlatformDefaultWidth = false drops the platform dialog width, so the Surface below can
    // fill the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            HabitEditDialogContent(
                onSave, habit, todayDateStr, onDismiss, nameState, iconState, HABIT_QUOTES, quoteState,
                sectionState, colorHexState
            )()
        }
    }
}
