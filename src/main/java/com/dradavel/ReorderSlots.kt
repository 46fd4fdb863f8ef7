/*
 * Flattens the slots in order and renumbers every template from 0, so both slot order and order
 * within a slot decide sortOrder.
 */
package com.dradavel

internal suspend fun MainViewModel.reorderSlots(orderedSlots: List<List<com.dradavel.data.ExerciseTemplate>>) {
    val allTemplates = orderedSlots.flatten()
    val reordered = allTemplates.mapIndexed { index, template ->
        template.copy(sortOrder = index)
    }
    templateDao.updateAll(reordered)
}
