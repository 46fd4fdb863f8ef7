/*
 * Click handler for one exercise template: it gives haptic feedback, then writes the template's id
 * into shared MutableState so composables reading it recompose with the new selection.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dradavel.data.ExerciseTemplate
import com.dradavel.util.VibrationHelper

internal class ExerciseTemplateClick(
    private val context: Context,
    private val template: ExerciseTemplate,
    private val selectedTemplateIdState: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        VibrationHelper.vibrateClick(context)
        selectedTemplateIdState.value = template.id
    }
}
