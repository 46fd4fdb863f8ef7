/*
 * Shows the habit tab. Habits and check-ins are collected from MainViewModel, check-in dates are
 * grouped per habit id, and active habits are listed by section under a count of today's
 * completions. Three overlays are driven by local state: the template gallery, the edit dialog and
 * the detail dialog. Choosing in the gallery sets editTarget, which opens HabitEditDialog, and
 * saving calls addHabit or updateHabit depending on whether an existing habit was passed. The
 * detail dialog is skipped while editTarget is set, so editing from the detail view replaces it
 * until the edit closes.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dradavel.MainViewModel
import com.dradavel.data.Habit
import com.dradavel.ui.components.PageHeader
import com.dradavel.ui.components.bounceClick
import com.dradavel.ui.theme.ambientBackgroundBrush
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight
import com.dradavel.util.VibrationHelper

/** 习惯模板库。 */
internal val HABIT_TEMPLATES = listOf(
    HabitTemplate("早起喝一杯温水", "唤醒身体，从一杯水开始。", "💧", "#2196F3", "MORNING", "健康"),
    HabitTemplate("晨间拉伸10分钟", "舒展筋骨，开启元气一天。", "🧘", "#4CAF50", "MORNING", "运动"),
    HabitTemplate("午后散步", "饭后百步走。", "🏃", "#FF9800", "AFTERNOON", "运动"),
    HabitTemplate("吃一份蔬菜", "均衡饮食，身体更轻盈。", "🥗", "#8BC34A", "AFTERNOON", "饮食"),
    HabitTemplate("睡前阅读", "书籍是人类进步的阶梯。", "📖", "#9C27B0", "NIGHT", "学习"),
    HabitTemplate("23点前上床", "早睡是最好的恢复。", "😴", "#3F51B5", "NIGHT", "睡眠"),
    HabitTemplate("写三行日记", "记录生活，看见成长。", "✍️", "#E91E63", "ANYTIME", "成长")
)

/**
 * The order of this list sets the order of the groups on screen. A habit whose section matches
 * none of these keys is shown under ANYTIME.
 */
private val HABIT_SECTIONS = listOf("MORNING" to "晨间", "AFTERNOON" to "午间", "NIGHT" to "晚间", "ANYTIME" to "其他")

/** 新建/修改弹窗的对象：habit 非空为修改，否则按 template（可空）新建。 */
private class HabitEditTarget(val habit: Habit?, val template: HabitTemplate?)

/**
 * 习惯页：按时段分组列出进行中的习惯与今日状态，行内打卡/取消与归档，
 * 已归档的习惯可恢复；右上角打开模板库，点行进入详情。
 */
@Composable
fun HabitScreen(viewModel: MainViewModel) {
    val context = LocalContext.current
    val activeHabits by viewModel.activeHabits.collectAsState()
    val allHabits by viewModel.allHabits.collectAsState()
    val checkIns by viewModel.allHabitCheckIns.collectAsState()
    val todayDateStr by viewModel.todayDateStr.collectAsState()
    // This maps habitId to that habit's dates, with duplicates kept. It is recomputed only when
    // the collected check-in list changes. A habit with no check-ins has no entry, which is why
    // readers use orEmpty().
    val datesByHabit = remember(checkIns) { checkIns.groupBy({ it.habitId }, { it.date }) }
    var showGallery by remember { mutableStateOf(false) }
    // Non-null while the edit dialog is showing; the dialog's dismiss and save both set it back to
    // null.
    var editTarget by remember { mutableStateOf<HabitEditTarget?>(null) }
    // Null means no detail dialog; the id is resolved against allHabits at the end of the
    // function.
    var detailHabitId by remember { mutableStateOf<Long?>(null) }
    var showArchived by remember { mutableStateOf(false) }
    // Archived habits come from allHabits and are filtered on every recomposition, while the
    // active list is a separate flow from the view model.
    val archived = allHabits.filter { it.isArchived }

    // Zero content insets stop the Scaffold from adding system-bar padding. The Column adds only
    // the status-bar inset itself.
    Scaffold(containerColor = Color.Transparent, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { paddingValues ->
        Column(
            Modifier.fillMaxSize().background(ambientBackgroundBrush).statusBarsPadding().padding(paddingValues)
        ) {
            // The header button opens the template gallery, not the edit dialog; a blank habit
            // starts from the gallery's custom card.
            PageHeader(title = "习惯养成", emoji = "🌱", actions = {
                Surface(
                    modifier = Modifier.bounceClick { showGallery = true; VibrationHelper.vibrateClick(context) },
                    shape = RoundedCornerShape(12.dp),
                    color = brandGreen
                ) {
                    Row(Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Add, contentDescription = null, tint = Color.White)
                        Text("添加习惯", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    }
                }
            })
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    // Counts active habits whose date list contains today's date string. For
                    // example, three active habits with today checked on two show "2 / 3".
                    // Archived habits never enter either number.
                    val done = activeHabits.count { todayDateStr in datesByHabit[it.id].orEmpty() }
                    Text(
                        "今日已完成 $done / ${activeHabits.size}",
                        fontWeight = FontWeight.Black,
                        color = brandGreenDark,
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
                // With no active habits the hint appears below the header, which then reads 0 / 0.
                if (activeHabits.isEmpty()) {
                    item {
                        Text("还没有进行中的习惯，点击右上角“添加习惯”开始吧", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(4.dp))
                    }
                }
                for ((key, label) in HABIT_SECTIONS) {
                    // Each habit lands in exactly one group. A known section matches only its own
                    // key, and an unknown section matches only the ANYTIME pass. A habit with
                    // section "EVENING", for example, shows under 其他.
                    val inSection = activeHabits.filter { it.section == key || (key == "ANYTIME" && HABIT_SECTIONS.none { s -> s.first == it.section }) }
                    // Empty sections produce no header at all.
                    if (inSection.isEmpty()) continue
                    // The "section-" prefix keeps header keys apart from the habit rows, which are
                    // keyed by raw id.
                    item(key = "section-$key") {
                        Text(label, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(start = 4.dp))
                    }
                    // Lazy keys must be unique across the whole list, which habit ids give within
                    // the active rows.
                    items(inSection, key = { it.id }) { habit ->
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable { detailHabitId = habit.id },
                            shape = RoundedCornerShape(20.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White)
                        ) {
                            // The toggle checks the date against the same grouped dates the row
                            // shows. A date already present is cancelled; otherwise it is checked
                            // in and the goal vibration plays, so only the check-in path vibrates
                            // here.
                            habitSummary(habit, datesByHabit[habit.id].orEmpty().toSet(), todayDateStr) { date ->
                                if (date in datesByHabit[habit.id].orEmpty()) {
                                    viewModel.cancelHabitCheckIn(habit.id, date)
                                } else {
                                    viewModel.checkInHabit(habit.id, date)
                                    VibrationHelper.vibrateGoal(context)
                                }
                            }
                            // Archiving happens on one tap with no confirmation; it can be undone
                            // from the archived list below.
                            TextButton(
                                onClick = { viewModel.setHabitArchived(habit.id, true) },
                                modifier = Modifier.align(Alignment.End)
                            ) { Text("归档", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                        }
                    }
                }
                // The show/hide toggle exists only when something is archived, and its label
                // carries the count, e.g. "查看已归档习惯 (2)".
                if (archived.isNotEmpty()) {
                    item {
                        TextButton(onClick = { showArchived = !showArchived }) {
                            Text((if (showArchived) "收起" else "查看") + "已归档习惯 (${archived.size})", color = brandGreenDark)
                        }
                    }
                    if (showArchived) {
                        // Archived rows use an "archived-" prefix so their keys can never equal an
                        // active row's id key or a section key.
                        items(archived, key = { "archived-${it.id}" }) { habit ->
                            Row(
                                Modifier.fillMaxWidth().background(brandGreenLight.copy(alpha = 0.5f), RoundedCornerShape(14.dp)).padding(horizontal = 14.dp, vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text("${habit.icon} ${habit.name}", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
                                // Restoring clears the archived flag for this id.
                                TextButton(onClick = { viewModel.setHabitArchived(habit.id, false) }) { Text("恢复", color = brandGreenDark) }
                            }
                        }
                    }
                }
            }
        }
    }

    // Both gallery callbacks close the gallery before setting editTarget, so the two full-screen
    // dialogs are never composed together.
    if (showGallery) {
        HabitTemplateGallery(
            onDismiss = { showGallery = false },
            onSelectTemplate = { showGallery = false; editTarget = HabitEditTarget(null, it) },
            onCustom = { showGallery = false; editTarget = HabitEditTarget(null, null) }
        )
    }
    // target is captured for the dialog's lifetime. A null target.habit means the save is an add,
    // whether it started from a template or from blank.
    editTarget?.let { target ->
        HabitEditDialog(
            habit = target.habit,
            template = target.template,
            todayDateStr = todayDateStr,
            onDismiss = { editTarget = null },
            onSave = { h ->
                if (target.habit == null) viewModel.addHabit(h) else viewModel.updateHabit(h)
                editTarget = null
                VibrationHelper.vibrateClick(context)
            }
        )
    }
    // Looked up by id so the detail follows edits and disappears once the habit is deleted.
    allHabits.firstOrNull { it.id == detailHabitId }?.let { habit ->
        if (editTarget == null) {
            // Unlike the list row, this toggle goes through toggleHabitCheckIn and always vibrates
            // with the click pattern. Deleting also clears detailHabitId so the dialog closes
            // right away.
            HabitDetailDialog(
                habit = habit,
                checkInDates = datesByHabit[habit.id].orEmpty(),
                todayDateStr = todayDateStr,
                onToggleCheckIn = { date -> viewModel.toggleHabitCheckIn(habit.id, date); VibrationHelper.vibrateClick(context) },
                onDismiss = { detailHabitId = null },
                onEdit = { editTarget = HabitEditTarget(habit, null) },
                onDelete = { viewModel.deleteHabit(habit); detailHabitId = null }
            )
        }
    }
}

/** 模板库：一张“自定义”空白卡，加上模板列表。 */
@Composable
private fun HabitTemplateGallery(onDismiss: () -> Unit, onSelectTemplate: (HabitTemplate) -> Unit, onCustom: () -> Unit) {
    // usePlatformDefaultWidth = false lets the gallery's Surface cover the full screen, like the
    // edit dialog.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxSize().statusBarsPadding().padding(20.dp)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("添加习惯", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Black)
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "关闭") }
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(vertical = 12.dp)) {
                    // The custom card comes first and leads to an edit dialog with neither habit
                    // nor template, so every field takes its default.
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth().bounceClick(onClick = onCustom),
                            shape = RoundedCornerShape(18.dp),
                            color = brandGreenLight
                        ) {
                            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Add, contentDescription = null, tint = brandGreenDark)
                                Spacer(Modifier.width(10.dp))
                                Text("自定义习惯", fontWeight = FontWeight.Bold, color = brandGreenDark)
                            }
                        }
                    }
                    item { Text("从模板开始", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    // The key lambda selects the template name, and the seven names in
                    // HABIT_TEMPLATES are all distinct, as lazy keys require.
                    items(
                        count = HABIT_TEMPLATES.size,
                        key = HabitItemKeyAt({ it.name }, HABIT_TEMPLATES),
                        contentType = HabitItemContentTypeAt(NoContentType, HABIT_TEMPLATES)
                    ) { i -> HabitTemplateItem(HABIT_TEMPLATES, onSelectTemplate, i) }
                }
            }
        }
    }
}
