/*
 * Renumbers the given templates consecutively from their lowest sortOrder, so 7, 3, 5 become 3, 4,
 * 5; an empty list writes nothing.
 */
package com.dradavel

internal suspend fun MainViewModel.reorderAlternatives(ordered: List<com.dradavel.data.ExerciseTemplate>) {
    val baseOrder = ordered.minOfOrNull { it.sortOrder } ?: return
    templateDao.updateAll(ordered.mapIndexed { i, t -> t.copy(sortOrder = baseOrder + i) })
}
