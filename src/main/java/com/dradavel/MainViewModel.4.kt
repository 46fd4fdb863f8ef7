package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.ExerciseTemplateDao
import com.dradavel.data.TrainingDay
import com.dradavel.data.TrainingDayDao
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel(
    application: Application,
    private val dayDao: TrainingDayDao,
    internal val templateDao: ExerciseTemplateDao,
    val activeDays: StateFlow<List<TrainingDay>>,
) : AndroidViewModel(application) {
    fun addDay(name: String) {
        viewModelScope.launch {
            dayDao.insert(
                TrainingDay(
                    name = name.trim(),
                    orderIndex = activeDays.value.size,
                    isDeleted = false,
                ),
            )
        }
    }

    fun updateDay(day: TrainingDay) {
        viewModelScope.launch { dayDao.update(day) }
    }

    fun softDeleteDay(day: TrainingDay) {
        viewModelScope.launch {
            dayDao.softDelete(day.id, System.currentTimeMillis())
        }
    }

    fun moveDay(
        day: TrainingDay,
        moveUp: Boolean,
    ) {
        // Reads the flow's current snapshot on the calling thread, before the launch. The new
        // indices are positions in this list, not the stored orderIndex values.
        val currentList = activeDays.value.toMutableList()
        val index = currentList.indexOfFirst { it.id == day.id }
        if (index == -1) return
        val targetIndex = if (moveUp) index - 1 else index + 1
        // Moving the first day up or the last day down falls outside the indices and does nothing.
        // A day missing from the active list returns above.
        if (targetIndex in currentList.indices) {
            val target = currentList[targetIndex]
            // Swap order indices with the neighbouring day.
            viewModelScope.launch {
                // Both rows go in one updateAll call. Example: in [A, B, C], moving C up gives C
                // orderIndex 1 and B orderIndex 2.
                dayDao.updateAll(
                    listOf(
                        day.copy(orderIndex = targetIndex),
                        target.copy(orderIndex = index),
                    ),
                )
            }
        }
    }

    fun addExerciseTemplate(
        dayId: Long,
        name: String,
        equip: EquipmentType,
        weight: String,
        sets: Int,
        reps: Int,
        rest: Int,
        note: String,
        altGroupId: Long?,
    ) {
        viewModelScope.launch {
            val existingTemplates = templateDao.getActiveTemplatesForDaySync(dayId)
            // The new template goes after the active ones, so its index equals their count.
            val nextOrderIndex = existingTemplates.size
            templateDao.insert(
                ExerciseTemplate(
                    dayId = dayId,
                    name = name.trim(),
                    equipmentType = equip,
                    defaultWeight = weight.trim(),
                    defaultTargetSets = sets,
                    defaultTargetReps = reps,
                    defaultRestTimerSeconds = rest,
                    alternativeGroupId = altGroupId,
                    notes = note.trim(),
                    orderIndex = nextOrderIndex,
                    isDeleted = false,
                ),
            )
        }
    }

    fun updateExerciseTemplate(template: ExerciseTemplate) {
        viewModelScope.launch { templateDao.update(template) }
    }

    fun softDeleteExerciseTemplate(template: ExerciseTemplate) {
        viewModelScope.launch {
            templateDao.softDelete(template.id, System.currentTimeMillis())
        }
    }

    fun moveExerciseTemplate(
        template: ExerciseTemplate,
        moveUp: Boolean,
    ) {
        viewModelScope.launch {
            // Read inside the coroutine, so the list comes from the DAO at the time of the move
            // rather than from a flow snapshot.
            val currentList =
                templateDao.getActiveTemplatesForDaySync(template.dayId).toMutableList()
            val index = currentList.indexOfFirst { it.id == template.id }
            if (index == -1) return@launch
            val targetIndex = if (moveUp) index - 1 else index + 1
            if (targetIndex in currentList.indices) {
                val target = currentList[targetIndex]
                // Swap order indices with the neighbouring template.
                templateDao.updateAll(
                    listOf(
                        template.copy(orderIndex = targetIndex),
                        target.copy(orderIndex = index),
                    ),
                )
            }
        }
    }
}
