/*
 * Adds a click modifier that shrinks content while pressed and springs it back on release. One
 * remembered interaction source drives both the press animation and the clickable, so the scale
 * follows the same presses that fire onClick.
 */
package com.dradavel.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

/**
 * 按下时缩小、松开回弹的点击。涟漪不自带裁剪，调用方在它之前 clip 即可让涟漪留在圆角内。
 * Built with composed, so it can be called where no @Composable scope is at hand.
 */
fun Modifier.bounceClick(onClick: () -> Unit): Modifier = composed {
    // Remembered so the same source outlives recomposition and keeps tracking the press in
    // progress.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Pressed targets 0.94, so the content shrinks by 6%. Release animates it back to full size.
    val scale by animateFloatAsState(if (isPressed) 0.94f else 1f, label = "bounceClick")
    Modifier
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .clickable(interactionSource = interactionSource, indication = LocalIndication.current, onClick = onClick)
}
