/*
 * Binds a day to the restore callback and passes only its id on invoke.
 */
package com.dradavel.ui.screens

import com.dradavel.data.TrainingDay

class RecycleBinRestoreAction(
    private val onRestoreDay: (Long) -> Unit,
    private val day: TrainingDay,
) : () -> Unit {
    override fun invoke() {
        onRestoreDay(day.id)
    }
}
