package com.dradavel

internal suspend fun MainViewModel.completeSet(record: com.dradavel.data.WorkoutSetRecord, nextRestSeconds: Int) {
    // Replaces the planned rest with the value chosen at completion. completedTimestamp is wall-clock
    // milliseconds.
    val updatedRecord = record.copy(
        isCompleted = true,
        completedTimestamp = System.currentTimeMillis(),
        targetRestSeconds = nextRestSeconds
    )
    setRecordDao.update(updatedRecord)
}
