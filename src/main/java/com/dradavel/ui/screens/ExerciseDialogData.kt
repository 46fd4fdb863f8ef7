/*
 * Input for the exercise dialog. template and parentAltGroupId can be null, and initialName is
 * optional.
 */
package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate

data class ExerciseDialogData(
    val dayId: Long,
    val isEdit: Boolean,
    val template: ExerciseTemplate?,
    val parentAltGroupId: Long?,
    val initialName: String = ""
)
