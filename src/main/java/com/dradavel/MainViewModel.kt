package com.dradavel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.achievement.AchievementEngine
import com.dradavel.data.AppDatabase
import com.dradavel.ui.components.NavTab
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

@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(app: Application) : AndroidViewModel(app) {
    private val db = AppDatabase.get(app)
    private val dayDao = db.trainingDayDao()
    private val templateDao = db.exerciseTemplateDao()
    private val sessionDao = db.workoutSessionDao()
    private val setRecordDao = db.workoutSetRecordDao()
    private val dietDao = db.dietDao()
    private val sleepDao = db.sleepDao()
    private val habitDao = db.habitDao()

    // ========== 智能休息计时设置 ==========
    private val prefs = app.getSharedPreferences("dradavel_settings", Context.MODE_PRIVATE)

    private val _smartRestEnabled = MutableStateFlow(prefs.getBoolean("smart_rest_enabled", true))
    val smartRestEnabled: StateFlow<Boolean> = _smartRestEnabled.asStateFlow()

    private val _smartRegularRestSeconds = MutableStateFlow(prefs.getInt("smart_regular_rest_sec", 60))
    val smartRegularRestSeconds: StateFlow<Int> = _smartRegularRestSeconds.asStateFlow()

    private val _smartPreFinalRestSeconds = MutableStateFlow(prefs.getInt("smart_prefinal_rest_sec", 120))
    val smartPreFinalRestSeconds: StateFlow<Int> = _smartPreFinalRestSeconds.asStateFlow()

    private val _warmupModeEnabled = MutableStateFlow(prefs.getBoolean("warmup_mode_enabled", true))
    val warmupModeEnabled: StateFlow<Boolean> = _warmupModeEnabled.asStateFlow()

    private val _dietMacrosHidden = MutableStateFlow(prefs.getBoolean("diet_macros_hidden", false))
    val dietMacrosHidden: StateFlow<Boolean> = _dietMacrosHidden.asStateFlow()

    fun setSmartRestEnabled(enabled: Boolean) {
        _smartRestEnabled.value = enabled
        // The flow is updated first so the UI reacts at once. apply() then writes to disk in the
        // background.
        prefs.edit().putBoolean("smart_rest_enabled", enabled).apply()
    }

    fun setSmartRegularRestSeconds(seconds: Int) {
        // Keeps the stored rest between 15 and 300 seconds, so 10 becomes 15 and 500 becomes 300.
        // Values read from prefs at startup are not clamped again.
        val clamped = seconds.coerceIn(15, 300)
        _smartRegularRestSeconds.value = clamped
        prefs.edit().putInt("smart_regular_rest_sec", clamped).apply()
    }

    fun setSmartPreFinalRestSeconds(seconds: Int) {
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
        setDietMacrosHidden(!_dietMacrosHidden.value)
    }

    val selectedTab = MutableStateFlow(NavTab.GO)

    /**
     * WhileSubscribed(5000) keeps each query alive for 5 seconds after the last collector leaves.
     * A brief resubscription, such as a configuration change, then reuses it instead of restarting
     * it.
     */
    val activeDays = dayDao.getAllActiveDays().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val deletedDays = dayDao.getAllDeletedDays().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val deletedTemplates = templateDao.getAllDeletedTemplates().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val allActiveTemplates = templateDao.getAllActiveTemplates().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Days without active templates have no key in this map.
     */
    val templatesByDay = allActiveTemplates.map { list -> list.groupBy { it.dayId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    // 日期缓存的 StateFlow
    val todayDateStr = MutableStateFlow(getTodayDate())

    /**
     * flatMapLatest cancels the previous day's query when the date changes, so only the current
     * date's session is emitted.
     */
    val todaySession = todayDateStr.flatMapLatest { date ->
        sessionDao.getSessionForDate(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * With no session for today there is nothing to query, so an empty list stands in.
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
     * The initial value is the engine's result for empty inputs, so collectors get a real result
     * before the database emits.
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
        // With no sessions yet, training starts from the first active day. When several sessions
        // share the latest date, the first one found wins.
        val lastSession = sessions.maxByOrNull { it.date } ?: return@combine days.first()
        val index = days.indexOfFirst { it.id == lastSession.dayId }
        // Rotates through the active days in list order. With three days and the latest session on
        // the third, (2 + 1) % 3 = 0 picks the first again. A session whose day is no longer
        // active also falls back to the first day.
        if (index == -1) days.first() else days[(index + 1) % days.size]
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        viewModelScope.launch { ensureDefaultData() }
        // 每 15 秒检查日期变更，及时刷新 todaySession
        viewModelScope.launch {
            // The loop stops when viewModelScope is cancelled. A date change shows up at most
            // about 15 seconds late.
            while (isActive) {
                delay(15_000L)
                checkAndRefreshDate()
            }
        }
    }

    /**
     * Properties and init blocks run in declaration order, so everything from here down is still
     * unset while the init block above runs.
     */
    private val _dietTargets = MutableStateFlow(
        DietTargets(
            calories = prefs.getFloat("diet_target_cal", 2000f),
            protein = prefs.getFloat("diet_target_pro", 140f),
            carbohydrates = prefs.getFloat("diet_target_carb", 220f),
            fat = prefs.getFloat("diet_target_fat", 55f)
        )
    )
    val dietTargets: StateFlow<DietTargets> = _dietTargets.asStateFlow()
    /**
     * These stacks are plain lists and are not observed, so the two flags below must be updated
     * whenever they change.
     */
    private val dietUndoStack = mutableListOf<DietDateSnapshot>()
    private val dietRedoStack = mutableListOf<DietDateSnapshot>()
    private val _canUndoDiet = MutableStateFlow(false)
    val canUndoDiet: StateFlow<Boolean> = _canUndoDiet.asStateFlow()
    private val _canRedoDiet = MutableStateFlow(false)
    val canRedoDiet: StateFlow<Boolean> = _canRedoDiet.asStateFlow()

    val selectedDietDate = MutableStateFlow(getTodayDate())

    val dietMealsWithFoods = selectedDietDate.flatMapLatest { date ->
        dietDao.getMealsWithFoodsForDate(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val favoriteFoods = dietDao.getAllFavoriteFoods()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allDietMealRecords = dietDao.getAllMealRecords()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val recordedDietDates = dietDao.getAllRecordedDietDates()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * A date with no meals sums to zero for every macro.
     */
    val dailyDietSummary = dietMealsWithFoods.map { meals ->
        DietSummary(
            totalCal = meals.sumOf { entry -> entry.itemsWithFoods.sumOf { it.item.caloriesTotal } },
            totalPro = meals.sumOf { entry -> entry.itemsWithFoods.sumOf { it.item.proteinTotal } },
            totalCar = meals.sumOf { entry -> entry.itemsWithFoods.sumOf { it.item.carbohydratesTotal } },
            totalFat = meals.sumOf { entry -> entry.itemsWithFoods.sumOf { it.item.fatTotal } }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DietSummary(0.0, 0.0, 0.0, 0.0))

    val allSleepRecords = sleepDao.getAllSleepRecordsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    private val selectedSleepDate = MutableStateFlow(getTodayDate())

    val currentSleepRecord = selectedSleepDate.flatMapLatest { date ->
        sleepDao.getSleepForDateFlow(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ========== 习惯管理 ==========
    val activeHabits = habitDao.getAllActiveHabits()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allHabits = habitDao.getAllHabits()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allHabitCheckIns = habitDao.getAllCheckIns()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

}
