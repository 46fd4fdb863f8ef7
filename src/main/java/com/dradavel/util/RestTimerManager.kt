/*
 * Runs one rest countdown shared by the whole app: startRestTimer replaces any running countdown,
 * a coroutine lowers remainingSeconds once a second, and at zero it starts the alarm vibration.
 * The alarm keeps going until stopAlarmVibration. cancelRestTimer stops the coroutine and resets
 * the count to 0 without raising an alarm.
 */
package com.dradavel.util

import android.content.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** 组间休息倒计时：归零时以闹钟式震动提醒，直到 VibrationHelper.stopAlarmVibration。 */
object RestTimerManager {
    /**
     * MainScope runs the loop on the main thread and is never cancelled here, so a countdown
     * outlives the screen that started it.
     */
    private val scope = MainScope()
    private var job: Job? = null
    private val _remainingSeconds = MutableStateFlow(0)

    /** 剩余秒数；没有倒计时时为 0。 */
    val remainingSeconds: StateFlow<Int> = _remainingSeconds.asStateFlow()

    /** 完成一组后开始休息；会替换正在进行的倒计时并停掉仍在响的提醒。 */
    fun startRestTimer(context: Context, seconds: Int) {
        // Cancelling first leaves at most one countdown writing the count, and stopping the
        // vibration silences an alarm left over from the previous rest.
        cancelRestTimer(context)
        VibrationHelper.stopAlarmVibration(context)
        // Zero or negative seconds leave the count at 0 and start neither a countdown nor an
        // alarm.
        if (seconds <= 0) return
        val appContext = context.applicationContext
        _remainingSeconds.value = seconds
        job = scope.launch {
            // For 3 s the value goes 3, 2, 1, 0 about a second apart, and then the alarm starts; a
            // cancel during a delay ends the job before it reaches the alarm.
            while (_remainingSeconds.value > 0) {
                delay(1000)
                _remainingSeconds.value -= 1
            }
            job = null
            VibrationHelper.startAlarmVibration(appContext)
        }
    }

    fun cancelRestTimer(@Suppress("UNUSED_PARAMETER") context: Context) {
        job?.cancel()
        job = null
        _remainingSeconds.value = 0
    }
}
