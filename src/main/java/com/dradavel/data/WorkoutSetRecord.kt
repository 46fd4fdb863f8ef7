package com.dradavel.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Individual set record within a session.
 */
@Entity(
    tableName = "workout_set_records",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutSession::class,
            parentColumns = ["id"],
            childColumns = ["sessionId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("sessionId"),
        Index("exerciseName"),
        Index("isCompleted"),
        Index("weight")
    ]
)
/**
 * Rows are deleted along with their WorkoutSession through the cascading foreign key. An id of 0
 * lets Room generate the key on insert. Sets are read back ordered by sortOrder, then setIndex, so
 * setIndex only ranks sets that share a sortOrder.
 */
data class WorkoutSetRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val templateId: Long? = null,        // Link to original template (for reference)
    val exerciseName: String,
    val equipmentType: EquipmentType,
    val altGroupId: Long? = null,        // For exercise alternatives

    val setIndex: Int,                   // Position within exercise
    val totalSets: Int,                  // Total sets for this exercise

    val weight: String = "",             // Actual weight/duration used
    val reps: Int = 10,                  // Actual reps done
    val isCompleted: Boolean = false,
    val completedTimestamp: Long = 0L,

    val targetRestSeconds: Int = 60,     // Rest time after this set
    val sortOrder: Int = 0,
    val isWarmup: Boolean = false
)
