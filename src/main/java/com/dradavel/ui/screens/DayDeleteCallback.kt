/*
 * Binds a training day to the delete handler as a no-argument callback.
 */
package com.dradavel.ui.screens

import com.dradavel.data.TrainingDay

internal class DayDeleteCallback(
    private val onDeleteDay: (TrainingDay) -> Unit,
    private val day: TrainingDay
) : () -> Unit {
    override fun invoke() {
        onDeleteDay(day)
    }
}
