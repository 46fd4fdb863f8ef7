/*
 * Picks the training day after the one used by the first completed session in the given list, and
 * falls back to the first day.
 */
package com.dradavel

internal fun MainViewModel.nextRecommendedDay(days: List<com.dradavel.data.TrainingDay>, sessions: List<com.dradavel.data.WorkoutSession>): com.dradavel.data.TrainingDay? {
    if (days.isEmpty()) return null
    val lastCompleted = sessions.firstOrNull { it.status == "COMPLETED" && it.dayId != null }
    if (lastCompleted == null || lastCompleted.dayId == null) return days.firstOrNull()
    val lastIndex = days.indexOfFirst { it.id == lastCompleted.dayId }
    // Unknown day ids and the last day wrap around to the first day.
    if (lastIndex == -1 || lastIndex >= days.size - 1) return days.firstOrNull()
    return days[lastIndex + 1]
}
