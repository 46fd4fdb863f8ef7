package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.achievement.Achievement
import com.dradavel.achievement.AchievementSummary
import com.dradavel.data.DietMealRecord
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.ExerciseTemplateDao
import com.dradavel.data.TrainingDay
import com.dradavel.data.TrainingDayDao
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSessionDao
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.data.WorkoutSetRecordDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val dayDao: TrainingDayDao
    private val templateDao: ExerciseTemplateDao
    private val sessionDao: WorkoutSessionDao
    private val setRecordDao: WorkoutSetRecordDao

    // Templates StateFlows
    val allActiveTemplates: StateFlow<List<ExerciseTemplate>>
    val templatesByDay: StateFlow<Map<Long, List<ExerciseTemplate>>>

    // Current Date
    val todayDateStr: MutableStateFlow<String>

    // Today's active session and sets
    val todaySession: StateFlow<WorkoutSession>
    val todaySets: StateFlow<List<WorkoutSetRecord>>

    // All sessions
    val allSessions: StateFlow<List<WorkoutSession>>

    // All diet meals
    val allDietMeals: StateFlow<List<DietMealRecord>>

    // All completed sets
    val allCompletedSets: StateFlow<List<WorkoutSetRecord>>

    // Achievements together with their summary
    val achievementsData: StateFlow<Pair<List<Achievement>, AchievementSummary>>

    // Next recommended training day
    val nextRecommendedDay: StateFlow<TrainingDay>

    // Diet Tracking by Date
    private val selectedDietDate: MutableStateFlow<String>

    // Sleep Tracking by Date
    private val selectedSleepDate: MutableStateFlow<String>

    // Date Management Utilities
    fun getTodayDate(): String {
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads. Output follows the default locale.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    fun checkAndRefreshDate(): Boolean {
        val realToday = getTodayDate()
        val currentPrimary = todayDateStr.value
        // Returns true only when the calendar day has changed since the last stored value.
        if (realToday != currentPrimary) {
            val oldPrimary = currentPrimary
            todayDateStr.value = realToday
            
            // Auto-sync auxiliary filters if they were following the primary date
            if (selectedDietDate.value == oldPrimary) {
                selectedDietDate.value = realToday
            }
            if (selectedSleepDate.value == oldPrimary) {
                selectedSleepDate.value = realToday
            }
            return true
        }
        return false
    }

    // Initialize default rotation days and templates
    suspend fun ensureDefaultData(forceReset: Boolean = false) {
        // Without a forced reset, any active day means the data is already there and nothing is
        // inserted.
        if (!forceReset) {
            val count = dayDao.countActive()
            if (count > 0) return // Already populated
        } else {
            // Templates are deleted before the days that their trainingDayId refers to.
            templateDao.deleteAll()
            dayDao.deleteAll()
        }

        val defaultSplits = listOf(
            "第1天 (胸)" to listOf(
                ExerciseSpec("器械卧推", EquipmentType.MACHINE, "47kg", 4, 10, 60, ""),
                ExerciseSpec("杠铃卧推", EquipmentType.BARBELL, "单边12.5kg", 4, 10, 60, ""),
                ExerciseSpec("上斜卧推", EquipmentType.DUMBBELL, "单只哑铃20kg", 4, 10, 60, ""),
                ExerciseSpec("三头下压", EquipmentType.CABLE, "50kg", 4, 10, 60, ""),
                ExerciseSpec("坐姿推肩", EquipmentType.DUMBBELL, "单只哑铃15kg", 4, 10, 60, "")
            ),
            "第2天 (背)" to listOf(
                ExerciseSpec("高位下拉 (辅助)", EquipmentType.MACHINE, "26kg", 4, 10, 60, "辅助"),
                ExerciseSpec("高位下拉 (固定)", EquipmentType.MACHINE, "", 4, 10, 60, "固定"),
                ExerciseSpec("坐姿划船 (龙门架)", EquipmentType.CABLE, "50kg", 4, 10, 60, ""),
                ExerciseSpec("哑铃划船", EquipmentType.DUMBBELL, "20kg单个", 4, 10, 60, ""),
                ExerciseSpec("二头弯举", EquipmentType.DUMBBELL, "10kg", 4, 10, 60, ""),
                ExerciseSpec("二头弯举 (龙门架)", EquipmentType.CABLE, "30kg", 4, 10, 60, "")
            ),
            "第3天 (腿)" to listOf(
                ExerciseSpec("倒蹬", EquipmentType.MACHINE, "85kg", 4, 10, 60, ""),
                ExerciseSpec("股四固定", EquipmentType.MACHINE, "47kg", 4, 10, 60, ""),
                ExerciseSpec("股二头", EquipmentType.MACHINE, "40kg", 4, 10, 60, ""),
                ExerciseSpec("侧平举", EquipmentType.DUMBBELL, "10kg", 4, 10, 60, "")
            )
        )

        // The list position becomes orderIndex (0, 1, 2). The returned row id links each template
        // to its day.
        defaultSplits.forEachIndexed { index, (dayName, specs) ->
            val insertedDayId = dayDao.insert(TrainingDay(name = dayName, orderIndex = index, isArchived = false))
            specs.forEachIndexed { tIndex, spec ->
                templateDao.insert(
                    ExerciseTemplate(
                        trainingDayId = insertedDayId,
                        exerciseName = spec.name,
                        equipmentTag = spec.equipment,
                        defaultWeight = spec.weight,
                        defaultReps = spec.reps,
                        defaultSets = spec.sets,
                        restTime = spec.rest,
                        notes = spec.note,
                        orderInDay = tIndex,
                        isArchived = false
                    )
                )
            }
        }
    }

    fun calculateWarmupWeight(weightStr: String): String {
        return weightStr
    }

    // Reorder slot order
    fun reorderSlots(dayId: Long, slotList: List<List<ExerciseTemplate>>) {
        viewModelScope.launch {
            val allTemplates = slotList.flatten()
            // Each day's templates are renumbered only among the slots that contain that day's
            // templates. orderInDay is the slot's position in that filtered list, and
            // orderInAlternatives is the position inside the slot. Example: [[A,B],[C]] on one day
            // gives A(0,0), B(0,1), C(1,0).
            allTemplates.groupBy { it.trainingDayId }.forEach { (otherDayId, templates) ->
                val reordered = slotList.filter { slot -> slot.any { it.trainingDayId == otherDayId } }
                    .mapIndexed { index, slot ->
                        slot.mapIndexed { subIdx, t ->
                            t.copy(orderInDay = index, orderInAlternatives = subIdx)
                        }
                    }.flatten()
                templateDao.updateAll(reordered)
            }
        }
    }

    // Reorder alternative slot list
    fun reorderAlternatives(orderedTemplates: List<ExerciseTemplate>) {
        viewModelScope.launch {
            val updated = orderedTemplates.mapIndexed { index, t ->
                t.copy(orderInAlternatives = index)
            }
            templateDao.updateAll(updated)
        }
    }

    // Start today's workout for a given training day
    fun startTodayWorkout(day: TrainingDay) {
        viewModelScope.launch {
            // The session date is the stored todayDateStr, not a fresh clock read, so it only
            // changes after checkAndRefreshDate runs.
            val session = WorkoutSession(
                date = todayDateStr.value,
                isRestDay = false,
                trainingDayId = day.id,
                trainingDayNameSnapshot = day.name,
                startTime = System.currentTimeMillis(),
                status = "IN_PROGRESS"
            )
            sessionDao.insert(session)
        }
    }

    // Append dynamic sets to an exercise with weight inheritance rules
    fun appendExerciseSets(sessionId: Long, template: ExerciseTemplate, setsCount: Int) {
        viewModelScope.launch {
            val existingSets = setRecordDao.getSetsForSessionSync(sessionId)
                .filter { it.exerciseName == template.exerciseName && it.isAdditional }
            
            // Only added sets for this exercise name are counted. With none, numbering starts at
            // defaultSets, so defaultSets = 4 gives a first new index of 4. If the highest
            // existing added index is 5, the next is 6.
            val currentHighestSetIndex = (existingSets.maxOfOrNull { it.setIndex } ?: (template.defaultSets - 1)) + 1
            
            // Weight inheritance: look up the candidate main weight parameter
            val mainSet = existingSets.find { it.setIndex == 0 } ?: existingSets.firstOrNull()
            val baseMatrix = mainSet?.weight ?: template.defaultWeight
            
            val dynamicSets = mutableListOf<WorkoutSetRecord>()
            // If setsCount is zero or negative, the loop adds nothing and an empty list is
            // inserted.
            for (i in 0 until setsCount) {
                val newIdx = currentHighestSetIndex + i
                dynamicSets.add(
                    WorkoutSetRecord(
                        sessionId = sessionId,
                        exerciseTemplateId = template.id,
                        exerciseName = template.exerciseName,
                        setIndex = newIdx,
                        weight = baseMatrix,
                        reps = template.defaultReps.toString(),
                        isCompleted = false,
                        isAdditional = true
                    )
                )
            }
            setRecordDao.insertAll(dynamicSets)
        }
    }

    // Re-select for the current step: clear uncompleted target sets
    fun reselectCurrentExercise(sessionId: Long, exerciseName: String) {
        viewModelScope.launch {
            val sets = setRecordDao.getSetsForSessionSync(sessionId)
            // Completed sets are kept. Every uncompleted set with this name is removed, whether it
            // is a template set or an added one.
            val targets = sets.filter { it.exerciseName == exerciseName && !it.isCompleted }
            targets.forEach {
                setRecordDao.delete(it)
            }
        }
    }

}
