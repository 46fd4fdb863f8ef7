/*
 * Compose cleanup result that, on dispose, cancels the rest timer and stops the alarm vibration
 * for the held context.
 */
package com.dradavel.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

import com.dradavel.util.RestTimerManager
import com.dradavel.util.VibrationHelper

internal class RestTimerDisposable(
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        RestTimerManager.cancelRestTimer(context)
        VibrationHelper.stopAlarmVibration(context)
    }
}
