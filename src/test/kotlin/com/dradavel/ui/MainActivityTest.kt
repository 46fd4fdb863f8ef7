/*
 * Drives MainActivity under Robolectric through the Compose test rule and checks four behaviours:
 * the state at start-up, tab selection in the bottom bar with haptic feedback, exiting on a second
 * back press, and refreshing the date on resume. Assertions read state from the activity's
 * MainViewModel, which is fetched through ViewModelProvider so that the test sees the same
 * instance the screen uses. A RuleChain wraps the compose rule, so the database is closed only
 * after the activity rule has finished.
 */
package com.dradavel.ui

import android.os.Vibrator
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.closeDatabase
import com.dradavel.ui.components.NavTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVibrator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private val rule = createAndroidComposeRule<MainActivity>()

    // The database closes after the activity is gone (AppDatabase keeps one instance per process).
    @get:Rule
    val chain: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            // finally closes the database even when the test body throws, so the next test never
            // inherits an open instance.
            override fun evaluate() = try { base.evaluate() } finally { closeDatabase(ApplicationProvider.getApplicationContext()) }
        }
    }.around(rule)
    /**
     * This is a getter, not a stored value, so each read resolves against rule.activity at that
     * moment.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val vibrator get() = shadowOf(rule.activity.getSystemService(Vibrator::class.java))
    /**
     * Requiring a click action keeps a plain text node with the same label from matching.
     */
    private val goButton get() = rule.onNode(hasText("GO!") and hasClickAction())

    @Test
    fun startsOnGoWithBottomBar() {
        assertEquals(NavTab.GO, vm.selectedTab.value)
        goButton.assertIsDisplayed()
        listOf("运动计划", "睡眠", "饮食", "习惯").forEach { rule.onNodeWithContentDescription(it).assertIsDisplayed() }
    }

    /**
     * The shadow's record is reset first, so a non-null last-vibration attribute can only come
     * from this click; waitForIdle lets the click's effects run before the check.
     */
    private fun vibratedOn(click: () -> Unit): Boolean {
        ShadowVibrator.reset()
        click()
        rule.waitForIdle()
        return vibrator.vibrationAttributesFromLastVibration != null
    }

    @Test
    fun eachTabIsSelectableAndVibratesOnlyOnChange() {
        val tabs = listOf("运动计划" to NavTab.PLAN, "睡眠" to NavTab.SLEEP, "饮食" to NavTab.DIET, "习惯" to NavTab.HABIT)
        for ((label, tab) in tabs) {
            assertTrue(vibratedOn { rule.onNodeWithContentDescription(label).performClick() })
            assertEquals(tab, vm.selectedTab.value)
        }
        // Tapping the tab that is already selected must produce no vibration.
        assertFalse(vibratedOn { rule.onNodeWithContentDescription("习惯").performClick() })
        assertTrue(vibratedOn { goButton.performClick() })
        assertEquals(NavTab.GO, vm.selectedTab.value)
    }

    @Test
    fun backTwiceLeavesOnceToasts() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // The first press only shows this toast and leaves the activity running; the second press
        // finishes it.
        assertEquals("再按一次退出 DradaVel", ShadowToast.getTextOfLatestToast())
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun dateIsCheckedAgainOnResume() {
        // A stale date string followed by a STARTED-to-RESUMED cycle must be replaced with today's
        // yyyy-MM-dd date in the default locale.
        vm.todayDateStr.value = "2000-01-01"
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), vm.todayDateStr.value)
    }
}
