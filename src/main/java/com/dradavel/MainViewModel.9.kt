package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.ExerciseTemplateDao
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.data.SleepDao
import com.dradavel.data.SleepRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSessionDao
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.data.WorkoutSetRecordDao
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val templateDao: ExerciseTemplateDao
    private val sessionDao: WorkoutSessionDao
    private val setRecordDao: WorkoutSetRecordDao
    private val sleepDao: SleepDao

    // App Settings
    private val _warmupModeEnabled = MutableStateFlow(false)

    // --- Retroactive Workout ---
    fun recordRetroactiveWorkout(dateStr: String, day: TrainingDay) {
        viewModelScope.launch {
            // First check if any records exist to safely override
            val existing = sessionDao.getSessionByDateSync(dateStr)
            val sessionId: Long
            
            // A new session is given a one-hour span ending now (3600000 ms).
            if (existing == null) {
                // Create new session
                val sess = WorkoutSession(
                    date = dateStr,
                    isTodayView = false,
                    trainingDayId = day.id,
                    trainingDayName = day.name,
                    status = "COMPLETED",
                    startedAt = System.currentTimeMillis() - 3600000,
                    finishedAt = System.currentTimeMillis()
                )
                sessionId = sessionDao.insert(sess)
            } else {
                sessionId = existing.id
                // Clean up any existing sets for this session
                setRecordDao.deleteBySessionId(sessionId)
                
                sessionDao.update(existing.copy(
                    isTodayView = false,
                    trainingDayId = day.id,
                    trainingDayName = day.name,
                    status = "COMPLETED",
                    startedAt = System.currentTimeMillis() - 3600000,
                    finishedAt = System.currentTimeMillis()
                ))
            }

            // Loop through active dynamic exercise templates
            val templates = templateDao.getActiveTemplatesForDaySync(day.id)
            var totalVolume = 0.0
            // Counts sets across all templates, so each set gets its own order value rather than
            // one per exercise.
            var sortIdx = 0
            val setsToInsert = mutableListOf<WorkoutSetRecord>()
            
            for (tpl in templates) {
                // Parses default numeric value from string like "10kg" or stays 0.0
                val numericWeight = tpl.defaultWeight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
                // A setsCount of zero or less makes this range empty, so that template adds no
                // sets.
                for (i in 1..tpl.setsCount) {
                    // Only the first set of each template can be a warmup, and only while warmup
                    // mode is on.
                    val isWarmup = if (i == 1) _warmupModeEnabled.value else false
                    val repsVal = tpl.defaultReps
                    // Warmup sets add no volume, e.g. 3 sets of 10 reps at "20kg" with warmup on
                    // gives 2 × 10 × 20 = 400.
                    if (!isWarmup) totalVolume += (repsVal * numericWeight)
                    
                    setsToInsert.add(WorkoutSetRecord(
                        sessionId = sessionId,
                        exerciseTemplateId = tpl.id,
                        exerciseNameSnapshot = tpl.name,
                        equipmentTypeSnapshot = tpl.equipmentType,
                        altGroupIdSnapshot = tpl.altGroupId,
                        setIndex = i,
                        setsCountSnapshot = tpl.setsCount,
                        weightSnapshot = tpl.defaultWeight,
                        reps = repsVal,
                        checked = true, // Marked completed
                        checkedAt = System.currentTimeMillis(),
                        restTimeSnapshot = tpl.restTimeSeconds,
                        exerciseOrderSnapshot = sortIdx++,
                        isWarmup = isWarmup
                    ))
                }
            }
            // Nothing is inserted when there are no active templates or all have zero sets.
            if (setsToInsert.isNotEmpty()) {
                setRecordDao.insertAll(setsToInsert)
            }
            
            // Update session set details and summary calculations
            val updatedSess = sessionDao.getSessionById(sessionId)
            // Totals are written only if the session can be read back; setCount includes warmup
            // sets while totalVolume leaves them out.
            if (updatedSess != null) {
                sessionDao.update(updatedSess.copy(
                    totalVolume = totalVolume,
                    setCount = setsToInsert.size
                ))
            }
        }
    }

    // --- Clear Historical Workout Record ---
    fun clearHistoricalDayRecord(dateStr: String) {
        viewModelScope.launch {
            val session = sessionDao.getSessionByDateSync(dateStr)
            if (session != null) {
                // Sets are deleted before their session so none are left pointing at a removed
                // session.
                setRecordDao.deleteBySessionId(session.id)
                sessionDao.delete(session)
            }
        }
    }

    // --- Sleep Records Logic ---
    private val _allSleepRecords: StateFlow<List<SleepRecord>>
    val allSleepRecords: StateFlow<List<SleepRecord>> get() = _allSleepRecords

    /**
     * Zero-pads month and day, so month 3 and day 7 give "03" and "07".
     */
    private val _selectedSleepDate = MutableStateFlow("${LocalDate.now().year}-${LocalDate.now().monthValue.toString().padStart(2, '0')}-${LocalDate.now().dayOfMonth.toString().padStart(2, '0')}")
    val selectedSleepDate: MutableStateFlow<String> get() = _selectedSleepDate

    val currentSleepRecord: StateFlow<SleepRecord?>

    fun setSleepDate(date: String) {
        _selectedSleepDate.value = date
    }

    fun saveSleepRecord(date: String, bedtime: String, wakeTime: String, mentalState: Int, note: String = "") {
        viewModelScope.launch {
            val existing = sleepDao.getSleepRecordByDateSync(date)
            val duration = calculateDuration(bedtime, wakeTime)
            // Keeps one sleep record per date: a second save for the same date updates the
            // existing row.
            if (existing == null) {
                sleepDao.insertSleepRecord(
                    SleepRecord(
                        date = date,
                        bedtime = bedtime,
                        wakeTime = wakeTime,
                        durationMinutes = duration,
                        mentalState = mentalState,
                        note = note
                    )
                )
            } else {
                sleepDao.updateSleepRecord(
                    existing.copy(
                        bedtime = bedtime,
                        wakeTime = wakeTime,
                        durationMinutes = duration,
                        mentalState = mentalState,
                        note = note
                    )
                )
            }
        }
    }

    fun deleteSleepRecord(record: SleepRecord) {
        viewModelScope.launch { sleepDao.deleteSleepRecord(record) }
    }

    fun deleteSleepRecordByDate(date: String) {
        viewModelScope.launch { sleepDao.deleteSleepRecordByDate(date) }
    }

    // --- Habits Logic ---
    val activeHabits: StateFlow<List<Habit>>
    val allHabits: StateFlow<List<Habit>>
    val allHabitCheckIns: StateFlow<List<HabitCheckIn>>

}
