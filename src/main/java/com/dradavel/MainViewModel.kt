/*
 * Holds the app's screen state and actions for workouts, diet, sleep and habits, on top of one
 * Room database and one shared-preferences file. Database tables reach the UI as StateFlows built
 * with stateIn, and several are chained: todayDateStr feeds todaySession, which feeds todaySets,
 * and selectedDietDate feeds the diet meal, grouping and totals flows. Each write method launches
 * a coroutine in viewModelScope and changes rows through the DAOs, and the DAO flows then emit the
 * new state, so no write method returns data. Diet edits first save a snapshot of the affected
 * date onto an in-memory undo stack. A loop started in init checks every 15 seconds whether the
 * calendar day has changed and moves the date-keyed flows forward.
 */
package com.dradavel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.achievement.AchievementEngine
import com.dradavel.appendExerciseSets as appendSmartExerciseSets
import com.dradavel.completeSet as completeSetWithTimestamp
import com.dradavel.data.AppDatabase
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.data.MealType
import com.dradavel.data.SleepRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import com.dradavel.ui.components.NavTab
import com.dradavel.util.BackupManager
import com.dradavel.util.BackupSummary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ViewModel tied to the Application context, so it can open the database and preferences without
 * holding an Activity. Most members either expose a StateFlow for the UI or launch a
 * fire-and-forget coroutine that writes to a DAO. The internal DAO fields let helper functions in
 * the same module, such as the warm-up set appender, set completion and reordering, work on the
 * same tables.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * AppDatabase.get is called with the Application, so every DAO below comes from the same
     * database object, and backup and restore also receive that object.
     */
    private val db = AppDatabase.get(app)
    private val dayDao = db.trainingDayDao()
    internal val templateDao = db.exerciseTemplateDao()
    internal val sessionDao = db.workoutSessionDao()
    internal val setRecordDao = db.workoutSetRecordDao()
    internal val dietDao = db.dietDao()
    internal val sleepDao = db.sleepDao()
    private val habitDao = db.habitDao()

    // ========== 智能休息计时设置 ==========
    private val prefs = app.getSharedPreferences("dradavel_settings", Context.MODE_PRIVATE)

    /**
     * Each preference flow is seeded from SharedPreferences once, at construction. After that its
     * setter writes the flow and the preference together, which keeps both in step. Smart rest
     * defaults to on when nothing is stored.
     */
    private val _smartRestEnabled = MutableStateFlow(prefs.getBoolean("smart_rest_enabled", true))
    val smartRestEnabled: StateFlow<Boolean> = _smartRestEnabled.asStateFlow()

    /**
     * Default regular rest is 60 seconds. The setter limits any later value to the range 15 to
     * 300.
     */
    private val _smartRegularRestSeconds = MutableStateFlow(prefs.getInt("smart_regular_rest_sec", 60))
    val smartRegularRestSeconds: StateFlow<Int> = _smartRegularRestSeconds.asStateFlow()

    /**
     * Default rest before the final set is 120 seconds, with the same 15 to 300 limit applied by
     * its setter.
     */
    private val _smartPreFinalRestSeconds = MutableStateFlow(prefs.getInt("smart_prefinal_rest_sec", 120))
    val smartPreFinalRestSeconds: StateFlow<Int> = _smartPreFinalRestSeconds.asStateFlow()

    /**
     * When this is on, recordRetroactiveWorkout marks the first set of each exercise as a warm-up
     * and leaves it out of the volume.
     */
    private val _warmupModeEnabled = MutableStateFlow(prefs.getBoolean("warmup_mode_enabled", true))
    val warmupModeEnabled: StateFlow<Boolean> = _warmupModeEnabled.asStateFlow()

    private val _dietMacrosHidden = MutableStateFlow(prefs.getBoolean("diet_macros_hidden", false))
    val dietMacrosHidden: StateFlow<Boolean> = _dietMacrosHidden.asStateFlow()

    /**
     * The flow is updated at once. apply() then writes the preference asynchronously, so a reader
     * of the flow sees the new value before it reaches disk.
     */
    fun setSmartRestEnabled(enabled: Boolean) {
        _smartRestEnabled.value = enabled
        prefs.edit().putBoolean("smart_rest_enabled", enabled).apply()
    }

    fun setSmartRegularRestSeconds(seconds: Int) {
        // Clamps before storing, so the flow and the preference never hold a value outside 15 to
        // 300. For example, 10 becomes 15 and 400 becomes 300. A backup restore also goes through
        // this clamp.
        val clamped = seconds.coerceIn(15, 300)
        _smartRegularRestSeconds.value = clamped
        prefs.edit().putInt("smart_regular_rest_sec", clamped).apply()
    }

    fun setSmartPreFinalRestSeconds(seconds: Int) {
        // Uses the same 15 to 300 clamp as the regular rest setter.
        val clamped = seconds.coerceIn(15, 300)
        _smartPreFinalRestSeconds.value = clamped
        prefs.edit().putInt("smart_prefinal_rest_sec", clamped).apply()
    }

    fun setWarmupModeEnabled(enabled: Boolean) {
        _warmupModeEnabled.value = enabled
        prefs.edit().putBoolean("warmup_mode_enabled", enabled).apply()
    }

    fun setDietMacrosHidden(hidden: Boolean) {
        _dietMacrosHidden.value = hidden
        prefs.edit().putBoolean("diet_macros_hidden", hidden).apply()
    }

    fun toggleDietMacrosHidden() {
        // Toggles from the current flow value. Two quick calls therefore cancel each other out,
        // and each call also persists its result.
        setDietMacrosHidden(!_dietMacrosHidden.value)
    }

    /**
     * Starts on the GO tab each time the ViewModel is created. The selected tab is not saved to
     * preferences.
     */
    val selectedTab = MutableStateFlow(NavTab.GO)

    /**
     * WhileSubscribed(5000) keeps the database query running for five seconds after the last
     * collector leaves. Brief gaps such as a configuration change therefore do not restart it.
     * Until the first emission, the value is an empty list.
     */
    val activeDays = dayDao.getAllActiveDays().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val deletedDays = dayDao.getAllDeletedDays().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val deletedTemplates = templateDao.getAllDeletedTemplates().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allActiveTemplates = templateDao.getAllActiveTemplates().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Builds a map from dayId to that day's active templates. A day with no templates has no key,
     * so readers need a default. Each list keeps the order in which allActiveTemplates emitted it.
     */
    val templatesByDay = allActiveTemplates.map { list -> list.groupBy { it.dayId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    // 日期缓存的 StateFlow
    val todayDateStr = MutableStateFlow(getTodayDate())

    /**
     * flatMapLatest drops the query for the old date as soon as todayDateStr changes, so
     * todaySession follows the date that checkAndRefreshDate sets.
     */
    val todaySession = todayDateStr.flatMapLatest { date ->
        sessionDao.getSessionByDate(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Switches to the set query of whichever session is current. With no session for today it
     * emits an empty list rather than querying.
     */
    val todaySets = todaySession.flatMapLatest { session ->
        if (session == null) kotlinx.coroutines.flow.flowOf(emptyList())
        else setRecordDao.getSetsForSession(session.id)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allSessions = sessionDao.getAllSessions().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allDietMeals = dietDao.getAllMealRecords().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allCompletedSets = setRecordDao.getAllCompletedSets()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Evaluates again whenever any of the four sources emits. Because the initial value is
     * computed from empty lists, the UI always has a complete achievements result before the
     * database answers.
     */
    val achievementsData = combine(allSessions, allCompletedSets, allDietMeals, allActiveTemplates) { sessions, sets, meals, templates ->
        AchievementEngine.evaluateAchievements(sessions, sets, meals, templates)
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000),
        AchievementEngine.evaluateAchievements(emptyList(), emptyList(), emptyList(), emptyList())
    )

    // 推荐下一个训练日：最近一次会话所用训练日之后的那一天，循环回到第一天
    val nextRecommendedDay = combine(activeDays, allSessions) { days, sessions ->
        if (days.isEmpty()) return@combine null
        // Dates are compared as yyyy-MM-dd strings, and for that format text order is date order.
        // With no sessions at all, the first active day is recommended.
        val lastSession = sessions.maxByOrNull { it.date } ?: return@combine days.first()
        // A dayId that matches no active day, for example one whose day was soft-deleted, gives
        // -1. That case falls back to the first day.
        val index = days.indexOfFirst { it.id == lastSession.dayId }
        // Wraps around with modulo. With days [A, B, C], a last session on B recommends C, and a
        // last session on C gives (2 + 1) % 3 = 0, which is A.
        if (index == -1) days.first() else days[(index + 1) % days.size]
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * The seeding coroutine and the date loop run independently of each other. Both stop when
     * viewModelScope is cancelled, and the loop checks isActive for that.
     */
    init {
        viewModelScope.launch { ensureDefaultData() }
        // 每 15 秒检查日期变更，及时刷新 todaySession
        viewModelScope.launch {
            while (isActive) {
                // Because of the 15-second delay, a date change can take up to about 15 seconds to
                // show in todaySession and in the diet and sleep selections that follow it.
                delay(15_000L)
                // The Boolean result is ignored here. The flows it writes are what trigger the
                // refresh.
                checkAndRefreshDate()
            }
        }
    }

    /**
     * Targets are stored as floats in preferences and widened to Double here. updateDietTargets
     * narrows them back to Float, so values keep only float precision between launches.
     */
    private val _dietTargets = MutableStateFlow(
        DietTargets(
            targetCalories = prefs.getFloat("diet_target_cal", 2000f).toDouble(),
            targetProtein = prefs.getFloat("diet_target_pro", 140f).toDouble(),
            targetCarbs = prefs.getFloat("diet_target_carb", 220f).toDouble(),
            targetFat = prefs.getFloat("diet_target_fat", 55f).toDouble()
        )
    )
    val dietTargets: StateFlow<DietTargets> = _dietTargets.asStateFlow()

    private val defaultDietTargets = DietTargets(
        targetCalories = 2800.0,
        targetProtein = 180.0,
        targetCarbs = 280.0,
        targetFat = 70.0
    )

    /**
     * Each stack entry is a full copy of one date's meals and foods. Undo and redo push and pop at
     * the end of the list, and recordDietAction drops entries from index 0 when the undo stack
     * grows past 30.
     */
    private val dietUndoStack = mutableListOf<DietDateSnapshot>()
    private val dietRedoStack = mutableListOf<DietDateSnapshot>()
    /**
     * Exposed as Booleans so the UI can enable its buttons. The values are refreshed only through
     * updateUndoRedoState, after each stack change.
     */
    private val _canUndoDiet = MutableStateFlow(false)
    val canUndoDiet: StateFlow<Boolean> = _canUndoDiet.asStateFlow()
    private val _canRedoDiet = MutableStateFlow(false)
    val canRedoDiet: StateFlow<Boolean> = _canRedoDiet.asStateFlow()

    private val today = java.time.LocalDate.now()
    private val initialDietDate = today.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
    /**
     * Starts on today's date. checkAndRefreshDate moves it to the new day only if it still equals
     * the old primary date. A date the user picked on purpose is left alone.
     */
    val selectedDietDate = MutableStateFlow(getTodayDate())

    /**
     * Re-queries meals and their foods whenever the selected diet date changes. The grouping and
     * totals flows further down derive from this flow.
     */
    val dietMealsWithFoods = selectedDietDate.flatMapLatest { date ->
        dietDao.getMealsWithFoodsForDate(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val favoriteFoods = dietDao.getAllFavoriteFoods()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allDietMealRecords = dietDao.getAllMealRecords()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val recordedDietDates = dietDao.getAllRecordedDietDates()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val dailyDietSummary = DietSummaryFlow(dietMealsWithFoods)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DietSummary(0.0, 0.0, 0.0, 0.0))

    /**
     * Gives every sleep record to the UI, independent of the selected sleep date.
     */
    val allSleepRecords = sleepDao.getAllSleepRecordsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Drives currentSleepRecord. Like the diet date, it follows day changes only while it equals
     * todayDateStr.
     */
    val selectedSleepDate = MutableStateFlow(getTodayDate())

    /**
     * Emits null when the selected date has no sleep record.
     */
    val currentSleepRecord = selectedSleepDate.flatMapLatest { date ->
        sleepDao.getSleepRecordByDateFlow(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ========== 习惯管理 ==========
    val activeHabits = habitDao.getAllActiveHabits()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Unlike activeHabits, this covers every habit row the DAO's getAllHabits returns. The
     * check-in flow below is likewise not filtered by date.
     */
    val allHabits = habitDao.getAllHabits()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Gives every check-in row to the UI. The toggle methods keep at most one check-in per habit
     * and date by checking before they insert.
     */
    val allHabitCheckIns = habitDao.getAllCheckIns()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Date Management Utilities
    fun getTodayDate(): String {
        // Creates a new SimpleDateFormat on each call, so no formatter instance is shared between
        // threads. The pattern yields strings like 2000-01-31, which is the form every date column
        // and comparison here uses.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Returns true only on the call that detects a new day. The auxiliary dates are compared with
     * the old primary value before it is lost. For example, if diet and sleep both showed day D
     * and the clock reaches D+1, both move to D+1. A sleep date set to D-1 stays where it is.
     */
    fun checkAndRefreshDate(): Boolean {
        val realToday = getTodayDate()
        val currentPrimary = todayDateStr.value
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
        // Without forceReset, any active day at all counts as already seeded, even one the user
        // created. The defaults are then skipped entirely.
        if (!forceReset) {
            // countActive counts active days only. If every day is soft-deleted, the count is 0
            // and a new default set is inserted next to the soft-deleted rows.
            val count = dayDao.countActive()
            if (count > 0) return // Already populated
        } else {
            // Templates are deleted before the days that their dayId refers to.
            templateDao.deleteAll()
            dayDao.deleteAll()
        }

        // Three default days, each paired with its exercises. The fields map to name, equipment,
        // weight text, sets, reps, rest seconds and note, and all 15 specs use 4 sets of 10 reps
        // with 60 seconds of rest.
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

        // The list position becomes sortOrder (0, 1, 2). The returned row id links each template
        // to its day.
        defaultSplits.forEachIndexed { index, (dayName, specs) ->
            val insertedDayId = dayDao.insert(TrainingDay(name = dayName, sortOrder = index, isDeleted = false))
            // tIndex restarts at 0 for each day, so template sortOrder counts within a day. For
            // example, the third chest exercise gets sortOrder 2.
            specs.forEachIndexed { tIndex, spec ->
                templateDao.insert(
                    ExerciseTemplate(
                        dayId = insertedDayId,
                        name = spec.name,
                        equipmentType = spec.equipment,
                        defaultWeight = spec.weight,
                        defaultReps = spec.reps,
                        setsCount = spec.sets,
                        restTimeSeconds = spec.rest,
                        note = spec.note,
                        sortOrder = tIndex,
                        isDeleted = false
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
        // One sortOrder numbering across the flattened slots (ReorderSlots.kt).
        viewModelScope.launch { reorderSlots(orderedSlots = slotList) }
    }

    // Reorder alternative slot list
    fun reorderAlternatives(orderedTemplates: List<ExerciseTemplate>) {
        // Renumbers from the group's lowest sortOrder (ReorderAlternatives.kt).
        viewModelScope.launch { reorderAlternatives(ordered = orderedTemplates) }
    }

    // Start today's workout for a given training day
    fun startTodayWorkout(day: TrainingDay) {
        // Only inserts the session row. todaySession picks it up through the date query, and sets
        // are added afterwards by appendExerciseSets.
        viewModelScope.launch {
            val session = WorkoutSession(
                date = todayDateStr.value,
                isRestDay = false,
                dayId = day.id,
                dayName = day.name,
                startTime = System.currentTimeMillis(),
                status = "IN_PROGRESS"
            )
            sessionDao.insert(session)
        }
    }

    // Append sets to an exercise: warm-up set and smart rest come from AppendExerciseSets.kt
    fun appendExerciseSets(sessionId: Long, template: ExerciseTemplate, setsCount: Int) {
        viewModelScope.launch {
            // Calls the imported top-level function through its alias. Calling appendExerciseSets
            // by name here would resolve to this member function and call itself.
            appendSmartExerciseSets(setsCount, sessionId, template)
        }
    }

    // Re-select for the current step: clear uncompleted target sets
    fun reselectCurrentExercise(sessionId: Long, exerciseName: String) {
        // Reads the session's sets once and then deletes the matches one row at a time. Completed
        // sets of the exercise are kept, so only the pending rows are cleared before a new
        // selection is appended.
        viewModelScope.launch {
            val sets = setRecordDao.getSetsForSessionSync(sessionId)
            // Matches by exerciseName, not templateId, so sets of another template with the same
            // name in this session are removed too.
            val targets = sets.filter { it.exerciseName == exerciseName && !it.isCompleted }
            targets.forEach {
                setRecordDao.delete(it)
            }
        }
    }


    /**
     * A rest day gets the same timestamp for start and end, so its duration is zero. Whether a
     * second insert for the same date replaces or adds a row depends on the DAO's insert conflict
     * rule.
     */
    fun chooseTodayRest() {
        viewModelScope.launch {
            val today = todayDateStr.value
            sessionDao.insert(
                WorkoutSession(
                    date = today,
                    isRestDay = true,
                    dayName = "休息日",
                    status = "REST",
                    startTime = System.currentTimeMillis(),
                    endTime = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Deletes the set records before the session row, so no set keeps pointing at a session that
     * no longer exists.
     */
    fun undoTodaySession() {
        viewModelScope.launch {
            // Uses the cached StateFlow value, so the call does nothing when todaySession has not
            // yet emitted a session.
            val session = todaySession.value ?: return@launch
            setRecordDao.deleteBySessionId(session.id)
            sessionDao.delete(session)
        }
    }

    /**
     * Delegates to the imported function under an alias, so the member call does not resolve to
     * itself.
     */
    fun completeSet(record: WorkoutSetRecord, nextRestSeconds: Int) {
        viewModelScope.launch {
            // Also stamps completedTimestamp (CompleteSet.kt).
            completeSetWithTimestamp(record, nextRestSeconds)
        }
    }

    /**
     * Applies a correction in three places: the set itself, optionally the other pending sets of
     * the same exercise, and the template's default weight and reps. Later uses of the template,
     * such as switching to it or a retroactive workout, then start from the new values.
     */
    fun adjustSetWeightAndReps(record: WorkoutSetRecord, newWeight: String, newReps: Int, applyToRemaining: Boolean) {
        viewModelScope.launch {
            setRecordDao.update(record.copy(weight = newWeight, reps = newReps))
            if (applyToRemaining) {
                val allSets = setRecordDao.getSetsForSessionSync(record.sessionId)
                // Only uncompleted rows with the same exerciseName are changed. Completed sets
                // keep the numbers they were logged with, and the edited record is excluded
                // because it was already updated above.
                val remainingSameCompound = allSets.filter {
                    it.exerciseName == record.exerciseName && !it.isCompleted && it.id != record.id
                }.map {
                    it.copy(weight = newWeight, reps = newReps)
                }
                // Skips the batch update when no other pending set matches.
                if (remainingSameCompound.isNotEmpty()) {
                    setRecordDao.updateAll(remainingSameCompound)
                }
            }
            // Sets without a templateId leave every template untouched.
            if (record.templateId != null) {
                val template = templateDao.getById(record.templateId)
                if (template != null) {
                    templateDao.update(template.copy(defaultWeight = newWeight, defaultReps = newReps))
                }
            }
        }
    }

    /**
     * Replaces every pending set of the current exercise with the new template's name, equipment,
     * set count, weight and reps. Completed sets keep the old exercise.
     */
    fun switchAlternativeExercise(currentRecord: WorkoutSetRecord, newTemplate: ExerciseTemplate) {
        viewModelScope.launch {
            val allSets = setRecordDao.getSetsForSessionSync(currentRecord.sessionId)
            // The || sits inside the parentheses, so a pending set matches either by sharing a
            // non-null altGroupId or by having the same exerciseName. A null altGroupId on the
            // current record therefore matches by name only.
            val targetSets = allSets.filter {
                (it.altGroupId != null && it.altGroupId == currentRecord.altGroupId || it.exerciseName == currentRecord.exerciseName) && !it.isCompleted
            }.map {
                // When the new template has no altGroupId, the current record's group is kept, so
                // later switches still find these sets through the group.
                it.copy(
                    templateId = newTemplate.id,
                    exerciseName = newTemplate.name,
                    equipmentType = newTemplate.equipmentType,
                    altGroupId = newTemplate.altGroupId ?: currentRecord.altGroupId,
                    totalSets = newTemplate.setsCount,
                    weight = newTemplate.defaultWeight,
                    reps = newTemplate.defaultReps,
                    targetRestSeconds = if (smartRestEnabled.value) {
                        // With smart rest on, a set whose setIndex equals the new template's
                        // setsCount minus one gets the pre-final rest. For example, with setsCount
                        // 4 that is setIndex 3, and the other indices get the regular rest. With
                        // smart rest off, the template's own rest time is used.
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
            // Skips the write when there is nothing left to switch.
            if (targetSets.isNotEmpty()) {
                setRecordDao.updateAll(targetSets)
            }
        }
    }

    /**
     * Sums weight times reps over the completed sets and marks the session COMPLETED with the
     * current time as its end. A warm-up set counts like any other completed set here.
     */
    fun finishWorkout() {
        viewModelScope.launch {
            val session = todaySession.value ?: return@launch
            val sets = setRecordDao.getSetsForSessionSync(session.id)
            // Only completed sets count toward volume and totalSetsCompleted.
            val completed = sets.filter { it.isCompleted }

            // Volume is a Double. Weights that cannot be parsed add 0 and do not fail the finish.
            var volume = 0.0
            for (set in completed) {
                // Weight text may carry a unit; keep only digits and the decimal point
                val parsedWeight = set.weight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
                volume += parsedWeight * set.reps
            }

            // totalSetsCompleted counts the same completed sets that went into the volume.
            sessionDao.update(
                session.copy(
                    status = "COMPLETED",
                    endTime = System.currentTimeMillis(),
                    totalVolumeKg = volume,
                    totalSetsCompleted = sets.count { it.isCompleted }
                )
            )
        }
    }

    /**
     * Suspending pass-through for callers that need a one-off list instead of a flow.
     */
    suspend fun getAlternativesForGroup(altGroupId: Long): List<ExerciseTemplate> {
        return templateDao.getAlternatives(altGroupId)
    }

    suspend fun getSetsForSession(sessionId: Long): List<WorkoutSetRecord> {
        return setRecordDao.getSetsForSessionSync(sessionId)
    }

    /**
     * New days go to the end. sortOrder is the current size of the active list, so with three
     * active days the new one gets 3. That size comes from the StateFlow's cached value.
     */
    fun addDay(name: String) {
        viewModelScope.launch {
            dayDao.insert(
                TrainingDay(
                    name = name.trim(),
                    sortOrder = activeDays.value.size,
                    isDeleted = false,
                ),
            )
        }
    }

    fun updateDay(day: TrainingDay) {
        viewModelScope.launch { dayDao.update(day) }
    }

    /**
     * Soft delete stamps the current time. The row stays in deletedDays until it is restored or
     * purged, and its templates are not touched.
     */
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
        // indices are positions in this list, not the stored sortOrder values.
        val currentList = activeDays.value.toMutableList()
        // A day that is no longer in the cached list is ignored.
        val index = currentList.indexOfFirst { it.id == day.id }
        if (index == -1) return
        val targetIndex = if (moveUp) index - 1 else index + 1
        // Moving the first day up or the last day down falls outside the indices, and nothing
        // happens.
        if (targetIndex in currentList.indices) {
            val target = currentList[targetIndex]
            // Swap order indices with the neighbouring day.
            viewModelScope.launch {
                // Both rows go in one updateAll call. Example: in [A, B, C], moving C up gives C
                // sortOrder 1 and B sortOrder 2.
                dayDao.updateAll(
                    listOf(
                        day.copy(sortOrder = targetIndex),
                        target.copy(sortOrder = index),
                    ),
                )
            }
        }
    }

    /**
     * Appends a template to the end of a day and trims the name, weight and note. altGroupId links
     * it to the alternatives that share that id.
     */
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
            // The next sortOrder is the count of the day's active templates, so with three
            // existing templates the new one gets 3. Soft-deleted templates are not counted.
            val nextOrderIndex = existingTemplates.size
            templateDao.insert(
                ExerciseTemplate(
                    dayId = dayId,
                    name = name.trim(),
                    equipmentType = equip,
                    defaultWeight = weight.trim(),
                    setsCount = sets,
                    defaultReps = reps,
                    restTimeSeconds = rest,
                    altGroupId = altGroupId,
                    note = note.trim(),
                    sortOrder = nextOrderIndex,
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
        // Unlike moveDay, this re-reads the day's templates from the DAO inside the coroutine. The
        // swap therefore works on the stored order at the time of the move, not on a UI snapshot.
        viewModelScope.launch {
            val currentList =
                templateDao.getActiveTemplatesForDaySync(template.dayId).toMutableList()
            val index = currentList.indexOfFirst { it.id == template.id }
            // A template missing from the active list, for example one just soft-deleted, is
            // ignored.
            if (index == -1) return@launch
            val targetIndex = if (moveUp) index - 1 else index + 1
            // Positions, not the stored sortOrder values, become the new orders. For example, with
            // [X, Y, Z], moving X down gives X sortOrder 1 and Y sortOrder 0.
            if (targetIndex in currentList.indices) {
                val target = currentList[targetIndex]
                // Swap order indices with the neighbouring template.
                templateDao.updateAll(
                    listOf(
                        template.copy(sortOrder = targetIndex),
                        target.copy(sortOrder = index),
                    ),
                )
            }
        }
    }

    // 回收站
    fun restoreDay(id: Long) {
        // Clears the soft-delete state through the DAO. Templates of the day were not soft-deleted
        // with it, so nothing else needs restoring.
        viewModelScope.launch {
            dayDao.restore(id)
        }
    }

    /**
     * Deletes the day's templates first, so none is left with a dayId that no longer exists.
     * deleteByDayId is called with the day's id before the day row goes.
     */
    fun permanentDeleteDay(day: TrainingDay) {
        viewModelScope.launch {
            templateDao.deleteByDayId(day.id)
            dayDao.permanentDelete(day)
        }
    }

    fun restoreTemplate(id: Long) {
        viewModelScope.launch {
            templateDao.restore(id)
        }
    }

    fun permanentDeleteTemplate(template: ExerciseTemplate) {
        viewModelScope.launch {
            templateDao.permanentDelete(template)
        }
    }

    /**
     * Purges soft-deleted days first and then soft-deleted templates. Templates of purged days are
     * not removed in this step unless they were soft-deleted themselves.
     */
    fun clearRecycleBin() {
        viewModelScope.launch {
            dayDao.permanentDeleteAllSoftDeleted()
            templateDao.permanentDeleteAllSoftDeleted()
        }
    }

    // 恢复默认数据
    fun resetToDefaults() {
        // Passes forceReset, which wipes every template and day and then inserts the three default
        // days again. Sessions and set records are not touched.
        viewModelScope.launch {
            ensureDefaultData(forceReset = true)
        }
    }

    /** 判断饮食删除撤销/恢复按钮是否可用 */
    private fun updateUndoRedoState() {
        // Called after every change to either stack, so both flags match the stacks' current
        // state.
        _canUndoDiet.value = dietUndoStack.isNotEmpty()
        _canRedoDiet.value = dietRedoStack.isNotEmpty()
    }

    /** 捕获指定日期的饮食完整快照 */
    private suspend fun captureDietSnapshot(date: String): DietDateSnapshot {
        // Reads the meals of the date first and then queries the foods of each meal. Only content
        // fields are copied, not row ids, because the restore inserts fresh rows.
        val meals = dietDao.getMealsForDateSync(date)
        return DietDateSnapshot(
            date = date,
            meals = meals.map { meal ->
                DietMealSnapshot(
                    mealType = meal.mealType,
                    sortOrder = meal.sortOrder,
                    totalCalories = meal.totalCalories,
                    totalProtein = meal.totalProtein,
                    totalCarbs = meal.totalCarbs,
                    totalFat = meal.totalFat,
                    foods = dietDao.getFoodsForMealSync(meal.id).map { food ->
                        DietFoodSnapshot(
                            name = food.name,
                            portion = food.portion,
                            calories = food.calories,
                            protein = food.protein,
                            carbs = food.carbs,
                            fat = food.fat,
                            sortOrder = food.sortOrder
                        )
                    }
                )
            }
        )
    }

    /** 记录当前饮食为撤销点（最多保留 30 个） */
    private suspend fun recordDietAction(date: String) {
        // Called before each diet change, so the saved snapshot is the state the next undo returns
        // to.
        val snapshot = captureDietSnapshot(date)
        dietUndoStack.add(snapshot)
        // Holds at most 30 undo points. On the 31st push, the oldest entry at index 0 is dropped.
        if (dietUndoStack.size > 30) dietUndoStack.removeAt(0)
        // Any new edit clears the redo history, the usual linear undo model.
        dietRedoStack.clear()
        updateUndoRedoState()
    }

    /**
     * Updates the flow at once and persists all four macros in one editor transaction.
     */
    fun updateDietTargets(targets: DietTargets) {
        _dietTargets.value = targets
        prefs.edit()
            .putFloat("diet_target_cal", targets.targetCalories.toFloat())
            .putFloat("diet_target_pro", targets.targetProtein.toFloat())
            .putFloat("diet_target_carb", targets.targetCarbs.toFloat())
            .putFloat("diet_target_fat", targets.targetFat.toFloat())
            .apply()
    }

    // Replaces every meal of the snapshot's date with the meals and foods stored in the snapshot
    private suspend fun restoreDietSnapshot(snapshot: DietDateSnapshot) {
        val date = snapshot.date
        // Every current meal of the date is deleted along with its foods before the snapshot is
        // written back. If the snapshot has no meals, the date ends up empty.
        val existingMeals = dietDao.getMealsForDateSync(date)
        existingMeals.forEach { meal ->
            dietDao.deleteFoodsForMeal(meal.id)
            dietDao.deleteMealById(meal.id)
        }
        snapshot.meals.forEach { mealSnap ->
            val meal = DietMealRecord(
                date = date, mealType = mealSnap.mealType, sortOrder = mealSnap.sortOrder,
                totalCalories = mealSnap.totalCalories, totalProtein = mealSnap.totalProtein,
                totalCarbs = mealSnap.totalCarbs, totalFat = mealSnap.totalFat
            )
            // The new meal id is used as the foreign key for the snapshot's foods, because the old
            // ids are not kept.
            val mealId = dietDao.insertMeal(meal)
            val foods = mealSnap.foods.map {
                DietFoodItem(mealId = mealId, name = it.name, portion = it.portion, calories = it.calories, protein = it.protein, carbs = it.carbs, fat = it.fat, sortOrder = it.sortOrder)
            }
            // Meals with no foods are recreated without a batch insert.
            if (foods.isNotEmpty()) dietDao.insertAllFoods(foods)
        }
    }

    /**
     * Pops the latest undo point, saves the date's current state as a redo point, and then writes
     * the popped state back. The steps run in that order so that redo can return to exactly what
     * was on screen.
     */
    fun undoDietAction() {
        viewModelScope.launch {
            if (dietUndoStack.isEmpty()) return@launch
            // removeAt(lastIndex) pops from the end, so undo works most-recent-first.
            val snapshot = dietUndoStack.removeAt(dietUndoStack.lastIndex)
            val currentSnapshot = captureDietSnapshot(snapshot.date)
            // Both stacks are kept only in memory, so the history is lost with this ViewModel.
            dietRedoStack.add(currentSnapshot)
            restoreDietSnapshot(snapshot)
            updateUndoRedoState()
        }
    }

    /**
     * Mirrors undoDietAction with the stacks swapped. Because redo pushes onto the undo stack
     * directly, the redo stack is not cleared.
     */
    fun redoDietAction() {
        viewModelScope.launch {
            if (dietRedoStack.isEmpty()) return@launch
            val snapshot = dietRedoStack.removeAt(dietRedoStack.lastIndex)
            val currentSnapshot = captureDietSnapshot(snapshot.date)
            // This push does not go through recordDietAction, so the 30-entry limit is not applied
            // here.
            dietUndoStack.add(currentSnapshot)
            restoreDietSnapshot(snapshot)
            updateUndoRedoState()
        }
    }

    /**
     * Groups the foods of the selected date by meal type. If several meal rows share a type, their
     * foods are merged into one list.
     */
    val dietDateWithMeals = dietMealsWithFoods.map { mealsList ->
        mealsList.groupBy { it.meal.mealType }.mapValues { entry ->
            entry.value.flatMap { it.foods }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /**
     * With fractional values, calories are cut per food here, so 100.7 and 50.6 give 150.
     */
    val dietTotals = dietDateWithMeals.map { allFoods ->
        allFoods.values.flatMap { it }.fold(DietTotals(0, 0.0, 0.0, 0.0)) { acc, food ->
            acc.copy(
                calories = acc.calories + food.calories.toInt(),
                protein = acc.protein + food.protein,
                carbs = acc.carbs + food.carbs,
                fat = acc.fat + food.fat
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DietTotals(0, 0.0, 0.0, 0.0))

    // --- Quick Add Foods ---

    fun addFoodToFavorites(food: DietFoodItem) {
        // Copies the food's content into a new favorite with a creation time. Neither the food's
        // id nor its meal id is kept.
        viewModelScope.launch {
            dietDao.insertFavoriteFood(FavoriteFoodItem(
                name = food.name, portion = food.portion, calories = food.calories,
                protein = food.protein, carbs = food.carbs, fat = food.fat,
                createdTimestamp = System.currentTimeMillis()
            ))
        }
    }

    fun saveFavoriteFood(fav: FavoriteFoodItem) {
        viewModelScope.launch { dietDao.insertFavoriteFood(fav) }
    }

    fun deleteFavoriteFood(fav: FavoriteFoodItem) {
        viewModelScope.launch { dietDao.deleteFavoriteFood(fav) }
    }

    /**
     * Builds a food from the favorite and hands it to addOrUpdateFoodItem. That call replaces
     * mealId with the resolved meal's id and records an undo point.
     */
    fun addFavoriteFoodToMeal(date: String, mealType: MealType, fav: FavoriteFoodItem) {
        val food = DietFoodItem(
            mealId = 0L,
            name = fav.name,
            portion = fav.portion,
            calories = fav.calories,
            protein = fav.protein,
            carbs = fav.carbs,
            fat = fav.fat
        )
        // Runs in its own coroutine. The caller gets control back before the food is stored.
        addOrUpdateFoodItem(date, mealType, food)
    }

    fun setSelectedDietDate(date: String) {
        selectedDietDate.value = date
    }

    /**
     * Saves one undo point for the whole import, so a single undo removes every meal and food it
     * added.
     */
    fun importParsedDiet(date: String, result: com.dradavel.util.ParsedDietResult) {
        viewModelScope.launch {
            recordDietAction(date)
            
            for (meal in result.meals) {
                // Upsert meal: find existing meal for this date & type
                val existingMeal = dietDao.getMealByDateAndType(date, meal.mealType)
                // Reuses the first meal that the DAO returns for this date and type. A new meal is
                // created only when none exists, and it starts with the parsed totals, which the
                // recalculation below overwrites.
                val mealId = if (existingMeal != null) {
                    existingMeal.id
                } else {
                    dietDao.insertMeal(
                        DietMealRecord(
                            date = date,
                            mealType = meal.mealType,
                            sortOrder = meal.mealType.defaultSortOrder,
                            totalCalories = meal.mealCalories,
                            totalProtein = meal.mealProtein,
                            totalCarbs = meal.mealCarbs,
                            totalFat = meal.mealFat
                        )
                    )
                }

                // Add foods to this meal
                val foods = meal.foods.mapIndexed { index, food ->
                    com.dradavel.data.DietFoodItem(
                        mealId = mealId,
                        name = food.name,
                        portion = food.portion,
                        calories = food.calories,
                        protein = food.protein,
                        carbs = food.carbs,
                        fat = food.fat,
                        sortOrder = index
                    )
                }
                // Foods are added to what the meal already holds. Nothing already stored is
                // removed, and the new items' sortOrder starts again at 0.
                dietDao.insertAllFoods(foods)

                // Recalculate and update meal totals
                recalculateMealTotals(mealId)
            }
        }
    }

    /**
     * Creates the meal for this date and type on demand, then inserts or updates the food and
     * recomputes the meal's totals. An undo point is taken before any of these writes.
     */
    fun addOrUpdateFoodItem(date: String, mealType: com.dradavel.data.MealType, food: com.dradavel.data.DietFoodItem) {
        viewModelScope.launch {
            recordDietAction(date)
            
            val existingMeal = dietDao.getMealByDateAndType(date, mealType)
            val mealId = if (existingMeal != null) {
                existingMeal.id
            } else {
                dietDao.insertMeal(
                    DietMealRecord(
                        date = date,
                        mealType = mealType,
                        sortOrder = mealType.defaultSortOrder
                    )
                )
            }

            // Treats an id of zero or less as a new row. Any positive id is updated in place, and
            // its mealId is pointed at the resolved meal, which can move an existing food between
            // meals.
            if (food.id <= 0L) {
                dietDao.insertFood(food.copy(mealId = mealId))
            } else {
                dietDao.updateFood(food.copy(mealId = mealId))
            }
            recalculateMealTotals(mealId)
        }
    }

    /**
     * Looks up the food's meal among all meals to find the date for the undo snapshot. If the meal
     * cannot be found, the selected diet date is snapshotted instead.
     */
    fun deleteFoodItem(food: DietFoodItem) {
        viewModelScope.launch {
            val meal = dietDao.getAllMealsSync().find { it.id == food.mealId }
            val date = meal?.date ?: selectedDietDate.value
            recordDietAction(date)
            dietDao.deleteFood(food)
            // Recomputes the meal the food belonged to, so its stored totals stop counting the
            // deleted food.
            recalculateMealTotals(food.mealId)
        }
    }

    /**
     * Copies the food's content into the target meal type, which is the current one by default.
     * currentMealType only serves as that default.
     */
    fun duplicateFoodItem(date: String, currentMealType: com.dradavel.data.MealType, food: com.dradavel.data.DietFoodItem, targetMealType: com.dradavel.data.MealType = currentMealType) {
        val duplicate = DietFoodItem(
            mealId = 0L,
            name = food.name,
            portion = food.portion,
            calories = food.calories,
            protein = food.protein,
            carbs = food.carbs,
            fat = food.fat
        )
        // Goes through addOrUpdateFoodItem, so the copy gets its own undo point and meal totals.
        addOrUpdateFoodItem(date, targetMealType, duplicate)
    }

    // Copies the food into the target meal of the same day (creating that meal if needed),
    // removes it from its original meal and refreshes both meals' totals.
    fun moveFoodItem(date: String, food: DietFoodItem, targetMealType: MealType) {
        // One undo point covers both the insert and the delete, so a single undo restores the food
        // to its original meal.
        viewModelScope.launch {
            recordDietAction(date)
            val targetMeal = dietDao.getMealByDateAndType(date, targetMealType)
            val targetMealId = if (targetMeal != null) {
                targetMeal.id
            } else {
                dietDao.insertMeal(
                    DietMealRecord(
                        date = date,
                        mealType = targetMealType,
                        sortOrder = targetMealType.defaultSortOrder
                    )
                )
            }
            // The copy gets a new row in the target meal. sortOrder is not copied, so its position
            // there comes from DietFoodItem's default.
            dietDao.insertFood(
                DietFoodItem(
                    mealId = targetMealId,
                    name = food.name,
                    portion = food.portion,
                    calories = food.calories,
                    protein = food.protein,
                    carbs = food.carbs,
                    fat = food.fat
                )
            )
            // The target is recomputed before the original is deleted, and the source meal is
            // recomputed after, so each total reflects its final contents.
            recalculateMealTotals(targetMealId)
            dietDao.deleteFood(food)
            recalculateMealTotals(food.mealId)
        }
    }

    /**
     * Finds the meal's date for the undo snapshot, falling back to the selected diet date when the
     * id is unknown.
     */
    fun deleteMeal(mealId: Long) {
        viewModelScope.launch {
            val meals = dietDao.getAllMealsSync()
            val meal = meals.find { it.id == mealId }
            val date = meal?.date ?: selectedDietDate.value
            recordDietAction(date)
            // Deletes the foods first, so none are left attached to a removed meal.
            dietDao.deleteFoodsForMeal(mealId)
            dietDao.deleteMealById(mealId)
        }
    }

    // Sums the meal's foods into its stored totals; the meal is looked up among the selected date's meals.
    private suspend fun recalculateMealTotals(mealId: Long) {
        // Totals are plain sums of the meal's foods. For example, foods of 300 and 150.5 calories
        // give 450.5. If the meal has no foods, every total becomes 0.
        val foods = dietDao.getFoodsForMealSync(mealId)
        val meals = dietDao.getMealsForDateSync(selectedDietDate.value)
        val targetMeal = meals.find { it.id == mealId }
        if (targetMeal != null) {
            val totalCal = foods.sumOf { it.calories }
            val totalPro = foods.sumOf { it.protein }
            val totalCarb = foods.sumOf { it.carbs }
            val totalFat = foods.sumOf { it.fat }
            dietDao.updateMeal(
                targetMeal.copy(
                    totalCalories = totalCal,
                    totalProtein = totalPro,
                    totalCarbs = totalCarb,
                    totalFat = totalFat
                )
            )
        }
    }

    /**
     * Includes every preference value in the backup, read from the backing flows at the time of
     * the call.
     */
    suspend fun getFullBackupJson(): String {
        return BackupManager.generateBackupJson(
            db = db,
            dietTargets = dietTargets.value,
            smartRestEnabled = _smartRestEnabled.value,
            smartRegularRestSeconds = _smartRegularRestSeconds.value,
            smartPreFinalRestSeconds = _smartPreFinalRestSeconds.value,
            warmupModeEnabled = _warmupModeEnabled.value,
            dietMacrosHidden = _dietMacrosHidden.value
        )
    }

    suspend fun restoreBackup(jsonStr: String): Result<BackupSummary> {
        // The callback goes through the public setters, so restored values are persisted and
        // exposed exactly like user edits. Both rest durations are clamped to 15 to 300.
        return BackupManager.restoreFromJson(
            db = db,
            jsonStr = jsonStr,
            onUpdatePrefs = { updatedTargets, smartRestEnabled, smartRegularRestSeconds, smartPreFinalRestSeconds, warmupModeEnabled, dietMacrosHidden ->
                updateDietTargets(updatedTargets)
                setSmartRestEnabled(smartRestEnabled)
                setSmartRegularRestSeconds(smartRegularRestSeconds)
                setSmartPreFinalRestSeconds(smartPreFinalRestSeconds)
                setWarmupModeEnabled(warmupModeEnabled)
                setDietMacrosHidden(dietMacrosHidden)
            }
        )
    }

    /**
     * If no session exists for the date, a bare rest session is inserted. If one exists, its sets
     * are deleted and the row is turned into a rest day with zeroed totals. dayId and the
     * timestamps are left as they were.
     */
    fun setHistoricalDayAsRest(dateStr: String) {
        viewModelScope.launch {
            val existing = sessionDao.getSessionByDateSync(dateStr)
            if (existing == null) {
                sessionDao.insert(
                    WorkoutSession(
                        date = dateStr,
                        isRestDay = true,
                        status = "REST"
                    )
                )
            } else {
                setRecordDao.deleteBySessionId(existing.id)
                sessionDao.update(
                    existing.copy(
                        isRestDay = true,
                        status = "REST",
                        dayName = "",
                        totalVolumeKg = 0.0,
                        totalSetsCompleted = 0
                    )
                )
            }
        }
    }

    // --- Retroactive Workout ---
    fun recordRetroactiveWorkout(dateStr: String, day: TrainingDay) {
        // Records a whole day's plan as finished for the given date. Every set of every active
        // template of the day is written as completed at its default weight and reps.
        viewModelScope.launch {
            // First check if any records exist to safely override
            val existing = sessionDao.getSessionByDateSync(dateStr)
            // Assigned in both branches below, either from the insert or from the existing row.
            val sessionId: Long
            
            if (existing == null) {
                // Create new session
                val sess = WorkoutSession(
                    date = dateStr,
                    dayId = day.id,
                    dayName = day.name,
                    status = "COMPLETED",
                    startTime = System.currentTimeMillis() - 3600000,
                    endTime = System.currentTimeMillis()
                )
                // insert returns the new row id, which links the generated sets to this session.
                sessionId = sessionDao.insert(sess)
            } else {
                sessionId = existing.id
                // Clean up any existing sets for this session
                setRecordDao.deleteBySessionId(sessionId)
                
                // Reusing the row keeps its id. The set records were cleared above, so the
                // generated sets fully replace any earlier log for the date.
                sessionDao.update(existing.copy(
                    isRestDay = false,
                    dayId = day.id,
                    dayName = day.name,
                    status = "COMPLETED",
                    startTime = System.currentTimeMillis() - 3600000,
                    endTime = System.currentTimeMillis()
                ))
            }

            // Loop through active dynamic exercise templates
            val templates = templateDao.getActiveTemplatesForDaySync(day.id)
            // totalVolume and sortIdx carry over across templates, so sortOrder is one running
            // sequence for the whole session. For example, two templates of 4 sets give sortOrder
            // 0 to 7.
            var totalVolume = 0.0
            var sortIdx = 0
            val setsToInsert = mutableListOf<WorkoutSetRecord>()
            
            for (tpl in templates) {
                // Parses default numeric value from string like "10kg" or stays 0.0
                val numericWeight = tpl.defaultWeight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
                // setIndex runs from 1 to setsCount here. A template with setsCount 0 produces no
                // sets.
                for (i in 1..tpl.setsCount) {
                    val isWarmup = if (i == 1) _warmupModeEnabled.value else false
                    val repsVal = tpl.defaultReps
                    // Example: "47kg", 10 reps, 4 sets, warm-up mode on. Set 1 is a warm-up, so
                    // the volume is 3 × 10 × 47 = 1410, while all 4 sets are inserted.
                    if (!isWarmup) totalVolume += (repsVal * numericWeight)
                    
                    setsToInsert.add(WorkoutSetRecord(
                        sessionId = sessionId,
                        templateId = tpl.id,
                        exerciseName = tpl.name,
                        equipmentType = tpl.equipmentType,
                        altGroupId = tpl.altGroupId,
                        setIndex = i,
                        totalSets = tpl.setsCount,
                        weight = tpl.defaultWeight,
                        reps = repsVal,
                        isCompleted = true, // Marked completed
                        completedTimestamp = System.currentTimeMillis(),
                        targetRestSeconds = tpl.restTimeSeconds,
                        sortOrder = sortIdx++,
                        isWarmup = isWarmup
                    ))
                }
            }
            // Inserts all sets in one batch, and skips the call for a day with no active
            // templates.
            if (setsToInsert.isNotEmpty()) {
                setRecordDao.insertAll(setsToInsert)
            }
            
            // Update session set details and summary calculations
            val updatedSess = sessionDao.getSessionById(sessionId)
            // Totals are written only if the session can be read back; totalSetsCompleted includes warmup
            // sets while totalVolume leaves them out.
            if (updatedSess != null) {
                sessionDao.update(updatedSess.copy(
                    totalVolumeKg = totalVolume,
                    totalSetsCompleted = setsToInsert.size
                ))
            }
        }
    }

    // --- Clear Historical Workout Record ---
    fun clearHistoricalDayRecord(dateStr: String) {
        // Deletes the date's sets and then its session, so the date shows no record at all,
        // neither workout nor rest.
        viewModelScope.launch {
            val session = sessionDao.getSessionByDateSync(dateStr)
            if (session != null) {
                setRecordDao.deleteBySessionId(session.id)
                sessionDao.delete(session)
            }
        }
    }

    // --- Sleep Records Logic ---

    fun setSleepDate(date: String) {
        selectedSleepDate.value = date
    }

    /**
     * The named arguments sleepDate and notes don't exist on this member, so the call inside
     * resolves to the other saveSleepRecord and not to itself.
     */
    fun saveSleepRecord(date: String, bedtime: String, wakeTime: String, mentalState: Int, note: String = "") {
        viewModelScope.launch {
            // One record per date: SaveSleepRecord.kt upserts on the unique date and derives the
            // duration.
            saveSleepRecord(bedtime = bedtime, wakeTime = wakeTime, sleepDate = date, mentalState = mentalState, notes = note)
        }
    }

    /**
     * Deletes the given record row. deleteSleepRecordByDate below deletes by the date column
     * instead.
     */
    fun deleteSleepRecord(record: SleepRecord) {
        viewModelScope.launch { sleepDao.deleteSleepRecord(record) }
    }

    fun deleteSleepRecordByDate(date: String) {
        viewModelScope.launch { sleepDao.deleteSleepRecordByDate(date) }
    }

    // Habits

    fun addHabit(habit: Habit) {
        viewModelScope.launch {
            habitDao.insertHabit(habit)
        }
    }

    fun updateHabit(habit: Habit) {
        viewModelScope.launch {
            habitDao.updateHabit(habit)
        }
    }

    /**
     * Deletes a habit's check-ins before the habit, so no check-in is left pointing at a removed
     * habit.
     */
    fun deleteHabit(habit: Habit) {
        viewModelScope.launch {
            habitDao.deleteCheckInsForHabit(habit.id)
            habitDao.deleteHabit(habit)
        }
    }

    /**
     * Archiving sets a flag and deletes nothing, so check-ins are kept.
     */
    fun setHabitArchived(habitId: Long, isArchived: Boolean) {
        viewModelScope.launch {
            habitDao.setHabitArchived(habitId, isArchived)
        }
    }

    /**
     * Flips the check-in state for one habit on one date. It reads that date's check-ins to decide
     * whether to delete or insert, so repeated calls alternate between checked and unchecked.
     */
    fun toggleHabitCheckIn(habitId: Long, date: String) {
        viewModelScope.launch {
            val alreadyChecked = habitDao.getCheckInsForDateSync(date).any { it.habitId == habitId }
            if (alreadyChecked) {
                habitDao.deleteCheckIn(habitId, date)
            } else {
                habitDao.insertCheckIn(
                    HabitCheckIn(
                        habitId = habitId,
                        date = date,
                        timestamp = System.currentTimeMillis(),
                    )
                )
            }
        }
    }

    /**
     * Unlike the toggle, this only ever adds. A habit already checked in for the date is left
     * unchanged, so calling it twice creates no duplicate.
     */
    fun checkInHabit(habitId: Long, date: String) {
        viewModelScope.launch {
            val alreadyChecked = habitDao.getCheckInsForDateSync(date).any { it.habitId == habitId }
            if (!alreadyChecked) {
                habitDao.insertCheckIn(
                    HabitCheckIn(
                        habitId = habitId,
                        date = date,
                        timestamp = System.currentTimeMillis(),
                    )
                )
            }
        }
    }

    /**
     * Removes the check-in for the habit and date through the DAO, whether or not one exists.
     */
    fun cancelHabitCheckIn(habitId: Long, date: String) {
        viewModelScope.launch {
            habitDao.deleteCheckIn(habitId, date)
        }
    }

    /**
     * Plain description of one default exercise, used only by ensureDefaultData to build
     * ExerciseTemplate rows.
     */
    private data class ExerciseSpec(
        val name: String,
        val equipment: EquipmentType,
        val weight: String,
        val sets: Int,
        val reps: Int,
        val rest: Int,
        val note: String,
    )

    companion object {
        /**
         * Takes "HH:mm" strings and returns whole minutes slept, between 0 and 1439. Any missing
         * or non-numeric part counts as 0, so "7" is read as 07:00.
         */
        fun calculateSleepDurationMinutes(bedtime: String, wakeTime: String): Int {
            val bedtimeParts = bedtime.split(":")
            val wakeTimeParts = wakeTime.split(":")

            val bedtimeHour = bedtimeParts.getOrNull(0)?.toIntOrNull() ?: 0
            val bedtimeMinute = bedtimeParts.getOrNull(1)?.toIntOrNull() ?: 0
            val wakeHour = wakeTimeParts.getOrNull(0)?.toIntOrNull() ?: 0
            val wakeMinute = wakeTimeParts.getOrNull(1)?.toIntOrNull() ?: 0

            val bedtimeTotal = bedtimeHour * 60 + bedtimeMinute
            val wakeTotal = wakeHour * 60 + wakeMinute

            // Waking earlier in the clock than bedtime means the sleep crossed midnight
            return if (wakeTotal >= bedtimeTotal) {
                // Equal times give 0. For example, 23:00 to 23:00 counts as no sleep, not 24
                // hours. For 23:30 to 07:15, bedtime is 1410 and wake is 435, so the else branch
                // gives (1440 - 1410) + 435 = 465 minutes.
                wakeTotal - bedtimeTotal
            } else {
                (1440 - bedtimeTotal) + wakeTotal
            }
        }
    }
}
