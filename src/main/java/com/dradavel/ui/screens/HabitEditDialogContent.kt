/*
 * Shows a scrollable form for creating or editing a Habit, with inputs for name, icon, quote and
 * section. The class keeps MutableState objects handed in by the caller: each control reads its
 * state during composition and writes user changes straight back, so the caller owns the values
 * and sees every edit as it happens. invoke() lays the form out from top to bottom. The close
 * button calls onDismiss, and the save button at the end turns the current states into a Habit for
 * onSave. A null habit means create mode and a non-null one means edit mode, which picks the title
 * and the save label.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.data.Habit
import com.dradavel.ui.theme.brandGreen
import com.dradavel.ui.theme.brandGreenLight

/** [HabitEditDialog] 的对话框内容。 */
internal class HabitEditDialogContent(
    private val onSave: (Habit) -> Unit,
    private val habit: Habit?,
    private val todayDateStr: String,
    private val onDismiss: () -> Unit,
    private val nameState: MutableState<String>,
    private val iconState: MutableState<String>,
    private val quotesPresets: List<String>,
    private val quoteState: MutableState<String>,
    private val sectionState: MutableState<String>,
    private val colorHexState: MutableState<String>
) {

    /**
     * Declaring invoke as an operator lets callers run an instance like a composable function.
     * Because the states are read here, Compose recomposes this content whenever any of them
     * changes.
     */
    @Composable
    operator fun invoke() {

                    // The column takes the parent's full bounds. The vertical scroll keeps the
                    // lower fields and the save button reachable when the form is taller than the
                    // space it gets, and rememberScrollState keeps the scroll position across
                    // recompositions.
                    Column(
                        modifier = Modifier.fillMaxSize().padding(20.dp).verticalScroll(rememberScrollState())
                    ) {
                        // 标题
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The title is chosen by the same null test on habit that picks the
                            // save button's label, so the two always agree on the mode.
                            Text(
                                text = if (habit == null) "\u65b0\u5efa\u4e60\u60ef" else "\u4fee\u6539\u4e60\u60ef",
                                style = MaterialTheme.typography.titleLarge,
                                fontWeight = FontWeight.Black
                            )
                            // Closing calls onDismiss directly and never calls onSave, so edits
                            // already written into the states are not saved from here. Resetting
                            // or keeping those states is left to the caller.
                            IconButton(onClick = onDismiss) {
                                // This description is what accessibility services announce for the
                                // icon-only button.
                                Icon(Icons.Default.Close, contentDescription = "\u5173\u95ed")
                            }
                        }

                        // The fixed spacers give a regular rhythm: 16dp between sections, and 6 to
                        // 8dp between a section label and its control.
                        Spacer(Modifier.height(16.dp))

                        // 习惯名称
                        Text("\u4e60\u60ef\u540d\u79f0", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(6.dp))
                        // Each keystroke goes into nameState unchanged, with no trimming or length
                        // limit. Trimming happens only when saving, and the save button's enabled
                        // flag reacts to this value as the user types.
                        OutlinedTextField(
                            value = nameState.value, onValueChange = { nameState.value = it },
                            modifier = Modifier.fillMaxWidth(), singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            placeholder = {
                                Text(
                                    "\u6bd4\u5982\uff1a\u7761\u524d\u51a5\u60f318\u4e2a\u6df1\u547c\u5438\u3001\u665f\u59cb\u6628\u591c\u5468\u8bb0...",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                                    fontSize = 14.sp
                                )
                            }
                        )

                        Spacer(Modifier.height(16.dp))

                        // 图标
                        Text("\u9009\u62e9\u56fe\u6807", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // Horizontal scrolling lets the icon row grow wider than the dialog,
                        // because each preset adds a 44dp circle plus 10dp of spacing.
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top
                        ) {
                            // Choices come from PRESET_ICONS in the order they appear. Tapping one
                            // writes that exact string into iconState.
                            for (em in PRESET_ICONS) {
                                // Selection is a plain string match. If iconState holds a value
                                // that is not among the presets, no circle is highlighted, but
                                // that value is still saved unchanged.
                                val sel = iconState.value == em
                                // Clipping before clickable keeps the touch ripple inside the
                                // circle. A selected circle gets the light brand fill and a 1.5dp
                                // brand-green border, while unselected ones keep a transparent
                                // border so their size does not change.
                                Surface(
                                    modifier = Modifier.size(44.dp).clip(CircleShape).clickable { iconState.value = em },
                                    shape = CircleShape,
                                    color = if (sel) brandGreenLight else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                                    border = BorderStroke(1.5.dp, if (sel) brandGreen else Color.Transparent)
                                ) {
                                    // The full-size row centres the icon text both ways inside its
                                    // circle.
                                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center,
                                        modifier = Modifier.fillMaxSize()) {
                                        // The icon is drawn as text, so each preset string is
                                        // rendered as glyphs at 20sp.
                                        Text(em, fontSize = 20.sp)
                                    }
                                }
                            }
                        }

                        Spacer(Modifier.height(16.dp))

                        // 激励名言
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            // SpaceBetween keeps the label on the left and the pick button on the
                            // right.
                            Text("\u6fc0\u52b1\u540d\u8a00 / \u5bc4\u8bed", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            // A random preset replaces whatever quote is there, including one the
                            // user typed. quotesPresets must not be empty, because random() throws
                            // on an empty list. The pick can be the same quote as before.
                            TextButton(onClick = {
                                quoteState.value = quotesPresets.random()
                            }) {
                                // The description is null because the text label next to it
                                // already names the action.
                                Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier.size(14.dp))
                                Spacer(Modifier.width(4.dp))
                                Text("\u6362\u4e00\u53e5", fontSize = 12.sp)
                            }
                        }
                        // The quote is free text that the user can edit after picking a preset. It
                        // is stored without trimming until save.
                        OutlinedTextField(
                            value = quoteState.value, onValueChange = { quoteState.value = it },
                            modifier = Modifier.fillMaxWidth(), singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            placeholder = {
                                Text(
                                    "\u70b9\u51fb\u53f3\u4e0b\u89d2\u62bd\u53d6\u6216\u81ea\u884c\u518d\u8bdd\u540e\u7ed1\u5b9a...",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                                    fontSize = 13.sp
                                )
                            }
                        )

                        Spacer(Modifier.height(16.dp))

                        // 所属时段
                        Text("\u6240\u5c5e\u65f6\u6bb5", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // The equal spacedBy gaps, together with the weights below, spread the
                        // section chips evenly across the row.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // Each pair links a stored key with its visible label. Only the key
                            // reaches sectionState, so saved habits hold one of these four key
                            // strings.
                            val sections = listOf("MORNING" to "\u6668\u95f4", "AFTERNOON" to "\u5348\u95f4", "NIGHT" to "\u665a\u95f4", "ANYTIME" to "\u5176\u4ed6")
                            // The chips follow the list's order from left to right, and tapping
                            // one replaces the previous choice.
                            for ((sKey, sLabel) in sections) {
                                // If sectionState holds a key not in this list, no chip is
                                // highlighted, and that key is saved unchanged.
                                val sel = sectionState.value == sKey
                                // Weight 1 splits the width equally among the four chips. For
                                // example, a 300dp row minus three 8dp gaps leaves 276dp, or 69dp
                                // per chip. Because padding comes after clickable, the 10dp
                                // vertical padding is part of the tap area.
                                Surface(
                                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                                        .clickable { sectionState.value = sKey }
                                        .padding(vertical = 10.dp),
                                    shape = RoundedCornerShape(12.dp),
                                    color = if (sel) brandGreen else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                                ) {
                                    // Text turns white on the solid green fill of the selected
                                    // chip, and uses the variant on-surface colour on the others.
                                    Text(sLabel, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
                                        fontSize = 13.sp, fontWeight = FontWeight.Bold, color = if (sel) Color.White else MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }

                        // Saving happens only when the trimmed name is non-blank: the button is
                        // disabled otherwise, and onClick checks again, so a blank name never
                        // reaches onSave. Name and quote are trimmed, while icon, color and
                        // section are stored exactly as held in their states. In edit mode, copy
                        // keeps every other field of the existing habit, including its startDate.
                        // In create mode, a new Habit is stamped with todayDateStr. The color
                        // comes from colorHexState, which no control in this content changes, so
                        // it passes through unchanged.
                        Spacer(Modifier.height(28.dp))

                        // 保存
                        Button(
                            onClick = {
                                if (nameState.value.isBlank()) return@Button
                                val updated = habit?.copy(
                                    name = nameState.value.trim(), icon = iconState.value, colorHex = colorHexState.value,
                                    quote = quoteState.value.trim(), section = sectionState.value
                                ) ?: Habit(
                                    name = nameState.value.trim(), icon = iconState.value, colorHex = colorHexState.value,
                                    quote = quoteState.value.trim(), section = sectionState.value, startDate = todayDateStr
                                )
                                onSave(updated)
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            enabled = nameState.value.isNotBlank(), shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                        ) { Text(if (habit == null) "\u521b\u5efa\u5e76\u52a0\u5165" else "\u4fdd\u5b58\u4fee\u6539") }
                    }
    }
}
