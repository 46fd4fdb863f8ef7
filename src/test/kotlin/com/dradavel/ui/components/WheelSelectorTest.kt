/*
 * Checks under Robolectric that the weight-and-reps wheel content leaves its weight and bodyweight
 * states alone when first composed, and that a step button changes both. The test composes the
 * content into a Column, waits for idle and reads the state holders it passed in.
 */
package com.dradavel.ui.components

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WheelSelectorTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * This outer rule runs before the compose rule, which needs ComponentActivity registered with
     * the shadow package manager before it can launch the activity.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun openingKeepsTheWeightAndStepButtonsMoveTheWheelWithoutBeingUndone() {
        val weight = mutableDoubleStateOf(62.5)
        val bodyweight = mutableStateOf(true)
        compose.setContent {
            // The content function returns a lambda on the column scope, so it is invoked with
            // this. The two trailing callbacks do nothing.
            Column { WeightAndRepsWheelColumnContent(3, weight, bodyweight, mutableIntStateOf(10), mutableStateOf(true), {}, { _, _, _ -> })(this) }
        }
        compose.waitForIdle()
        assertEquals(62.5, weight.doubleValue, 0.0)
        assertTrue(bodyweight.value)

        // A step press gives 62.5 plus 5.0, which is 67.5, and it also clears the bodyweight flag.
        compose.onNodeWithText("+5.0").performClick()
        compose.waitForIdle()
        assertEquals(67.5, weight.doubleValue, 0.0)
        assertFalse(bodyweight.value)
    }
}
