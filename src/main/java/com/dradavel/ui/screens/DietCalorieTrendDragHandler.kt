/*
 * Maps a horizontal drag across the calorie trend chart to the nearest day index, so the selection
 * follows the finger. The class is itself a suspend function of PointerInputScope, so an instance
 * can be given to a pointer-input modifier as its gesture block. Drag start and every drag move
 * run the same snapping. Each one stores the index in the caller-owned lastVibratedIndex, clicks
 * haptically when it changes and reports it through onSelectIndex.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dradavel.util.VibrationHelper

internal class DietCalorieTrendDragHandler(
        private val points: List<CalorieDayPoint>,
        private val context: Context,
        private val onSelectIndex: (Int) -> Unit,
        private val lastVibratedIndex: MutableIntState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) = with(scope) {

        detectDragGestures(
                onDragStart = { offset: Offset ->
                    val count = points.size
                    if (count > 0) {
                        // Snap the touch x position to the nearest data point.
                        val step = if (count > 1) size.width / (count - 1f) else size.width.toFloat()
                        // Adding 0.5 before truncating rounds to the nearest point. For example,
                        // width 300 with 4 points gives a step of 100, and x 160 becomes 2.1,
                        // which is index 2. Touches left of or past the chart are clamped into
                        // range.
                        val idx =
                                (offset.x / step + 0.5f).toInt().coerceIn(
                                        0,
                                        count - 1
                                )
                        // Vibrates only when the index changes, but the selection callback still
                        // runs on every event.
                        if (idx != lastVibratedIndex.intValue) {
                            lastVibratedIndex.intValue = idx
                            VibrationHelper.vibrateClick(context)
                        }
                        onSelectIndex(idx)
                    }
                },
                onDrag = { change: PointerInputChange, _: Offset ->
                    val count = points.size
                    if (count > 0) {
                        // Uses the pointer's current position rather than the drag delta, so the
                        // index tracks where the finger actually is.
                        val step = if (count > 1) size.width / (count - 1f) else size.width.toFloat()
                        val idx =
                                (change.position.x / step + 0.5f).toInt().coerceIn(
                                        0,
                                        count - 1
                                )
                        if (idx != lastVibratedIndex.intValue) {
                            lastVibratedIndex.intValue = idx
                            VibrationHelper.vibrateClick(context)
                        }
                        onSelectIndex(idx)
                    }
                }
        )
    }
}
