/*
 * Forwards a reordered list of slots, each a list of templates, to the reorder handler tagged with
 * this day's id.
 */
package com.dradavel.ui.screens

import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.TrainingDay

internal class DaySlotsReorderCallback(
    private val onReorderSlots: (Long, List<List<ExerciseTemplate>>) -> Unit,
    private val day: TrainingDay
) : (List<List<ExerciseTemplate>>) -> Unit {
    override fun invoke(slotList: List<List<ExerciseTemplate>>) {
        onReorderSlots(day.id, slotList)
    }
}
