/*
 * Binds a day to the move handler, always passing false; DayMoveTrueCallback passes true.
 */
package com.dradavel.ui.screens

import com.dradavel.data.TrainingDay

internal class DayMoveFalseCallback(
    private val onMoveDay: (TrainingDay, Boolean) -> Unit,
    private val day: TrainingDay
) : () -> Unit {
    override fun invoke() {
        onMoveDay(day, false)
    }
}
