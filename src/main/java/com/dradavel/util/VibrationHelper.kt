/*
 * Wraps the device vibrator for a tap pulse, a two-pulse goal pattern, a looping alarm and a stop;
 * each call does nothing when no vibrator service is available.
 */
package com.dradavel.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/** 触感反馈：点击轻震、达成目标双震、休息结束的持续提醒。 */
object VibrationHelper {
    /**
     * From API 31 on, the default vibrator comes from VibratorManager; older versions use the
     * deprecated vibrator service.
     */
    private fun vibrator(context: Context): Vibrator? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

    fun vibrateClick(context: Context) {
        vibrator(context)?.vibrate(VibrationEffect.createOneShot(15, 120))
    }

    fun vibrateGoal(context: Context) {
        // Timings alternate off and on, starting with off, so this plays two pulses once, because
        // a repeat of -1 means no repeat.
        vibrator(context)?.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 60, 80, 120), -1))
    }

    /** 休息结束提醒：反复震动，直到 [stopAlarmVibration]。 */
    fun startAlarmVibration(context: Context) {
        // Repeat index 0 loops the whole pattern until cancel is called.
        vibrator(context)?.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 600, 400), 0))
    }

    fun stopAlarmVibration(context: Context) {
        vibrator(context)?.cancel()
    }
}
