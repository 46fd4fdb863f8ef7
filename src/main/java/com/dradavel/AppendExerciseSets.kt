/*
 * Builds one exercise's planned sets for a session and places them after the session's existing
 * sets. The warmup and smart-rest settings are read once. An optional warmup set and the numbered
 * working sets then get consecutive sort orders and are written in a single insertAll call.
 */
package com.dradavel

internal suspend fun MainViewModel.appendExerciseSets(setsCount: Int, sessionId: Long, template: com.dradavel.data.ExerciseTemplate) {
    // Requests outside 2..5 are pulled in, so 7 gives 5 sets and 1 gives 2.
    val clampedSets = setsCount.coerceIn(2, 5)
    val existing = setRecordDao.getSetsForSessionSync(sessionId)
    // New sets sort after all existing ones, and an empty session starts at 0.
    var nextSortOrder = (existing.maxOfOrNull { it.sortOrder } ?: -1) + 1

    val isSmartRest = smartRestEnabled.value
    val includeWarmup = warmupModeEnabled.value
    val regularRest = smartRegularRestSeconds.value
    val preFinalRest = smartPreFinalRestSeconds.value

    val records = mutableListOf<com.dradavel.data.WorkoutSetRecord>()

    // Warmup set: always first
    if (includeWarmup) {
        records.add(
            com.dradavel.data.WorkoutSetRecord(
                sessionId = sessionId,
                templateId = template.id,
                exerciseName = template.name,
                equipmentType = template.equipmentType,
                altGroupId = template.altGroupId,
                setIndex = 0,
                totalSets = clampedSets,
                weight = template.defaultWeight,
                reps = template.defaultReps,
                isCompleted = false,
                completedTimestamp = 0L,
                targetRestSeconds = 45,
                sortOrder = nextSortOrder++,
                isWarmup = true
            )
        )
    }

    // Working sets are numbered from 1, which leaves 0 for the warmup.
    for (setIndex in 1..clampedSets) {
        val rest = if (isSmartRest) {
            // With smart rest, the set before the last gets the pre-final rest: for 4 sets, set 3
            // gets it, and sets 1, 2 and 4 get the regular rest.
            if (setIndex == clampedSets - 1) preFinalRest else regularRest
        } else {
            template.restTimeSeconds
        }
        records.add(
            com.dradavel.data.WorkoutSetRecord(
                sessionId = sessionId,
                templateId = template.id,
                exerciseName = template.name,
                equipmentType = template.equipmentType,
                altGroupId = template.altGroupId,
                setIndex = setIndex,
                totalSets = clampedSets,
                weight = template.defaultWeight,
                reps = template.defaultReps,
                isCompleted = false,
                completedTimestamp = 0L,
                targetRestSeconds = rest,
                sortOrder = nextSortOrder++,
                isWarmup = false
            )
        )
    }

    setRecordDao.insertAll(records)
}
