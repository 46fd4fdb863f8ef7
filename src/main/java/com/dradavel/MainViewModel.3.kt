package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val db = AppDatabase.getDatabase(application)
    private val templateDao = db.exerciseTemplateDao()
    private val sessionDao = db.workoutSessionDao()
    private val setRecordDao = db.workoutSetRecordDao()

    fun chooseTodayRest() {
        viewModelScope.launch {
            val today = todayDateStr.value
            sessionDao.insert(
                WorkoutSession(
                    dateStr = today,
                    isRestDay = true,
                    dayName = "休息日",
                    status = "REST",
                    startedAt = System.currentTimeMillis(),
                    endedAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun undoTodaySession() {
        viewModelScope.launch {
            // Nothing to undo when there is no session today.
            val session = todaySession.value ?: return@launch
            // Sets are deleted before the session so none are left referring to a removed session
            // id.
            setRecordDao.deleteBySessionId(session.id)
            sessionDao.delete(session)
        }
    }

    fun completeSet(record: WorkoutSetRecord, nextRestSeconds: Int) {
        viewModelScope.launch {
            setRecordDao.update(record.copy(isCompleted = true, restSeconds = nextRestSeconds))
        }
    }

    fun adjustSetWeightAndReps(record: WorkoutSetRecord, newWeight: String, newReps: Int, applyToRemaining: Boolean) {
        viewModelScope.launch {
            setRecordDao.update(record.copy(weight = newWeight, reps = newReps))
            if (applyToRemaining) {
                val allSets = setRecordDao.getSetsForSessionSync(record.sessionId)
                val remainingSameCompound = allSets.filter {
                    // The edited record is excluded because it was already written above.
                    // Completed sets keep their logged values.
                    it.exerciseName == record.exerciseName && !it.isCompleted && it.id != record.id
                }.map {
                    it.copy(weight = newWeight, reps = newReps)
                }
                if (remainingSameCompound.isNotEmpty()) {
                    setRecordDao.updateAll(remainingSameCompound)
                }
            }
            // The template defaults change whether or not applyToRemaining is set.
            if (record.templateId != null) {
                val template = templateDao.getById(record.templateId)
                if (template != null) {
                    templateDao.update(template.copy(defaultWeight = newWeight, defaultReps = newReps))
                }
            }
        }
    }

    fun switchAlternativeExercise(currentRecord: WorkoutSetRecord, newTemplate: ExerciseTemplate) {
        viewModelScope.launch {
            val allSets = setRecordDao.getSetsForSessionSync(currentRecord.sessionId)
            val targetSets = allSets.filter {
                (it.altGroupId != null && it.altGroupId == currentRecord.altGroupId || it.exerciseName == currentRecord.exerciseName) && !it.isCompleted
            }.map {
                it.copy(
                    templateId = newTemplate.id,
                    exerciseName = newTemplate.name,
                    equipmentType = newTemplate.equipmentType,
                    altGroupId = newTemplate.altGroupId ?: currentRecord.altGroupId,
                    setsCount = newTemplate.setsCount,
                    weight = newTemplate.defaultWeight,
                    reps = newTemplate.defaultReps,
                    restSeconds = if (smartRestEnabled.value) {
                        // The set whose index is setsCount - 1 gets the pre-final rest. For
                        // example, with setsCount 4, setIndex 3 does.
                        if (it.setIndex == newTemplate.setsCount - 1) {
                            smartPreFinalRestSeconds.value
                        } else {
                            smartRegularRestSeconds.value
                        }
                    } else {
                        newTemplate.restTimeSeconds
                    }
                )
            }
            if (targetSets.isNotEmpty()) {
                setRecordDao.updateAll(targetSets)
            }
        }
    }

    fun finishWorkout() {
        viewModelScope.launch {
            val session = todaySession.value ?: return@launch
            val sets = setRecordDao.getSetsForSessionSync(session.id)
            // Only completed sets count toward volume and setCount.
            val completed = sets.filter { it.isCompleted }

            var volume = 0.0
            for (set in completed) {
                // Weight text may carry a unit; keep only digits and the decimal point
                val parsedWeight = set.weight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
                // Unparseable weight counts as 0.0. For example, "12.5kg" × 8 reps adds 100.0,
                // while "1.2.3" adds nothing.
                volume += parsedWeight * set.reps
            }

            sessionDao.update(
                session.copy(
                    status = "COMPLETED",
                    endedAt = System.currentTimeMillis(),
                    totalVolume = volume,
                    setCount = sets.count { it.isCompleted }
                )
            )
        }
    }

    suspend fun getAlternativesForGroup(altGroupId: Long): List<ExerciseTemplate> {
        return templateDao.getAlternatives(altGroupId)
    }

    suspend fun getSetsForSession(sessionId: Long): List<WorkoutSetRecord> {
        return setRecordDao.getSetsForSessionSync(sessionId)
    }
}
