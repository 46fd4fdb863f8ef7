package com.dradavel.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradavel.MainActivity
import com.dradavel.MainViewModel
import com.dradavel.ui.components.NavTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val goButton get() = rule.onNode(hasText("GO!") and hasClickAction())

    @Test
    fun startsOnGoWithBottomBar() {
        assertEquals(NavTab.GO, vm.selectedTab.value)
        goButton.assertIsDisplayed()
        listOf("运动计划", "睡眠", "饮食", "习惯").forEach { rule.onNodeWithContentDescription(it).assertIsDisplayed() }
    }

    @Test
    fun eachTabIsSelectableAndVibratesOnlyOnChange() {
        val tabs = listOf("运动计划" to NavTab.PLAN, "睡眠" to NavTab.SLEEP, "饮食" to NavTab.DIET, "习惯" to NavTab.HABIT)
        for ((label, tab) in tabs) {
            rule.onNodeWithContentDescription(label).performClick()
            rule.waitForIdle()
            assertEquals(tab, vm.selectedTab.value)
        }
        goButton.performClick()
        rule.waitForIdle()
        assertEquals(NavTab.GO, vm.selectedTab.value)
        // TODO vibration check once VibrationHelper lands
    }

    @Test
    fun backTwiceLeavesOnceToasts() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals("再按一次退出 DradaVel", ShadowToast.getTextOfLatestToast())
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun dateIsCheckedAgainOnResume() {
        vm.todayDateStr.value = "2000-01-01"
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), vm.todayDateStr.value)
    }
}
