/*
 * Summary values for one session, held together with that session's list of WorkoutSetRecord
 * entries.
 */
package com.dradavel.ui.screens

import com.dradavel.data.WorkoutSetRecord

data class ExerciseSessionStat(
    val sessionId: Long,
    val date: String,
    val timestamp: Long,
    val maxWeight: Double,
    val totalVolume: Double,
    val sets: List<WorkoutSetRecord>
)
