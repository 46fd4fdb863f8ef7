/*
 * Binds a day to the permanent-delete callback, so invoking this deletes that day.
 */
package com.dradavel.ui.screens

import com.dradavel.data.TrainingDay

class RecycleBinPermanentDeleteAction(
    private val onPermanentDeleteDay: (TrainingDay) -> Unit,
    private val day: TrainingDay,
) : () -> Unit {
    override fun invoke() {
        onPermanentDeleteDay(day)
    }
}
