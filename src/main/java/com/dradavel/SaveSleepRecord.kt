package com.dradavel

internal suspend fun MainViewModel.saveSleepRecord(
        bedtime: String,
        wakeTime: String,
        sleepDate: String,
        mentalState: Int,
        notes: String
    ) {
        // Duration is always derived from the two time strings rather than passed in.
        val duration = MainViewModel.calculateSleepDurationMinutes(bedtime, wakeTime)
        val record = com.dradavel.data.SleepRecord(
            date = sleepDate,
            bedtime = bedtime,
            wakeTime = wakeTime,
            durationMinutes = duration,
            mentalState = mentalState,
            note = notes,
            updatedTimestamp = System.currentTimeMillis()
        )
        // updatedTimestamp is set to now on every save, including when an existing record is updated.
        sleepDao.insertOrUpdateSleepRecord(record)
    }
