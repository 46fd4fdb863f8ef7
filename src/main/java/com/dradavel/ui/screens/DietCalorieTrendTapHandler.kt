/*
 * Selects the chart day under a press, using the same nearest-point snapping as the drag handler.
 * It gives a haptic click only when the index differs from the one stored in the caller-owned
 * state, and reports the index through onSelectIndex.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dradavel.util.VibrationHelper

internal class DietCalorieTrendTapHandler(
        private val points: List<CalorieDayPoint>,
        private val context: Context,
        private val onSelectIndex: (Int) -> Unit,
        private val lastVibratedIndex: MutableIntState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) = with(scope) {

        // onPress fires as soon as the finger goes down, before a tap is confirmed, so the
        // selection appears immediately even if the press becomes a long press.
        detectTapGestures(
                onPress = { offset: Offset ->
                    val count = points.size
                    if (count > 0) {
                        // Snap the touch x position to the nearest data point.
                        val step = if (count > 1) size.width / (count - 1f) else size.width.toFloat()
                        val idx =
                                (offset.x / step + 0.5f).toInt().coerceIn(
                                        0,
                                        count - 1
                                )
                        // Pressing the day already stored in lastVibratedIndex selects it again
                        // without vibrating.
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
