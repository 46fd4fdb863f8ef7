package com.dradavel

internal suspend fun MainViewModel.completeSet(record: com.dradavel.data.WorkoutSetRecord, nextRestSeconds: Int) {
    // Replaces the planned rest with the value chosen at completion. completedAt is wall-clock
    // milliseconds.
    val updatedRecord = record.copy(
        completed = true,
        completedAt = System.currentTimeMillis(),
        restSeconds = nextRestSeconds
    )
    setRecordDao.update(updatedRecord)
}
