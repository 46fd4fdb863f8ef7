/*
 * Drives RestTimerManager under Robolectric by idling the main looper for whole seconds, so the
 * countdown follows the fake clock. One test runs a countdown to zero and on to an alarm vibration
 * that only VibrationHelper.stopAlarmVibration ends. The other test cancels midway and checks that
 * nothing vibrates.
 */
package com.dradavel.util

import android.content.Context
import android.os.Looper
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RestTimerManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each read fetches the shadow of the current Vibrator service.
     */
    private val vibrator get() = shadowOf(context.getSystemService(Vibrator::class.java))
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countdownReachesZeroThenAlarmsUntilStopped() {
        RestTimerManager.startRestTimer(context, 3)
        advance(2)
        assertEquals(1, RestTimerManager.remainingSeconds.value)
        assertFalse(vibrator.isVibrating)
        advance(1)
        assertEquals(0, RestTimerManager.remainingSeconds.value)
        // The vibration is checked only after 30 more seconds of idling, not at the moment the
        // count reaches zero.
        advance(30)
        assertTrue(vibrator.isVibrating)
        VibrationHelper.stopAlarmVibration(context)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun cancelledCountdownNeverAlarms() {
        RestTimerManager.startRestTimer(context, 5)
        advance(2)
        RestTimerManager.cancelRestTimer(context)
        assertEquals(0, RestTimerManager.remainingSeconds.value)
        // Idling past the original five seconds shows that the cancelled countdown neither resumes
        // nor alarms.
        advance(10)
        assertFalse(vibrator.isVibrating)
        assertEquals(0, RestTimerManager.remainingSeconds.value)
    }
}
