package com.dradavel.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

// ── 动作模板 ──

@Entity(
    tableName = "exercise_templates",
    foreignKeys = [ForeignKey(
        entity = TrainingDay::class,
        parentColumns = ["id"],
        childColumns = ["dayId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("dayId"), Index("altGroupId")]
)
/**
 * Deleting the parent TrainingDay cascades to these rows. Soft-deleted rows keep isDeleted true
 * with deletedTime set; active rows keep deletedTime 0.
 */
data class ExerciseTemplate(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dayId: Long,
    val name: String,
    val equipmentType: EquipmentType,
    val defaultWeight: String = "",
    val defaultReps: Int = 10,
    val setsCount: Int = 4,
    val restTimeSeconds: Int = 60,
    val altGroupId: Long? = null,
    val note: String = "",
    val sortOrder: Int = 0,
    val isDeleted: Boolean = false,
    val deletedTime: Long = 0
)
