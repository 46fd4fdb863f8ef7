package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.AppDatabase
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.MealType
import com.dradavel.data.WorkoutSession
import com.dradavel.util.BackupManager
import com.dradavel.util.BackupSummary
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(application: Application) : AndroidViewModel(application) {

    // ==========================================
    // Database & DAOs
    // ==========================================
    private val db = AppDatabase.getDatabase(application)
    private val sessionDao = db.workoutSessionDao()
    private val setRecordDao = db.workoutSetRecordDao()
    private val dietDao = db.dietDao()

    // ==========================================
    // Internal State Holders
    // ==========================================
    private val _smartRestEnabled = MutableStateFlow(prefs.getBoolean("smart_rest_enabled", true))
    
    private val _smartRegularRestSeconds = MutableStateFlow(prefs.getInt("smart_regular_rest_seconds", 120))
    
    private val _smartPreFinalRestSeconds = MutableStateFlow(prefs.getInt("smart_pre_final_rest_seconds", 150))
    
    private val _warmupModeEnabled = MutableStateFlow(prefs.getBoolean("warmup_mode_enabled", false))

    private val _dietMacrosHidden = MutableStateFlow(prefs.getBoolean("diet_macros_hidden", false))

    // ==========================================
    // Diet Tracking State
    // ==========================================
    
    private val defaultDietTargets = DietTargets(
        dailyCaloriesTarget = 2800,
        usesCustomMacros = false,
        customProteinTarget = 180,
        customCarbsTarget = 280,
        customFatTarget = 70
    )

    private val _dietTargets = MutableStateFlow(defaultDietTargets)
    val dietTargets: StateFlow<DietTargets> = _dietTargets

    /**
     * The date is read once, when the view model is created, and is not updated if the app stays
     * open past midnight.
     */
    private val today = java.time.LocalDate.now()
    /**
     * ISO_LOCAL_DATE gives the yyyy-MM-dd form that is used as the date key in the queries.
     */
    private val initialDietDate = today.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE)
    val selectedDietDate = MutableStateFlow(initialDietDate)

    // Copies the food into the target meal of the same day (creating that meal if needed),
    // removes it from its original meal and refreshes both meals' totals.
    fun moveFoodItem(date: String, food: DietFoodItem, targetMealType: MealType) {
        viewModelScope.launch {
            recordDietAction(date)
            val targetMeal = dietDao.getMealByDateAndType(date, targetMealType)
            val targetMealId = if (targetMeal != null) {
                targetMeal.id
            } else {
                // insertMeal's result is used directly as the new meal's id for the food below.
                dietDao.insertMeal(
                    DietMealRecord(
                        date = date,
                        mealType = targetMealType,
                        sortOrder = targetMealType.defaultSortOrder
                    )
                )
            }
            // The copy is inserted before the original is deleted, so a failure in between leaves
            // the food in both meals rather than in neither. The id is not passed, so the original
            // row's id is not reused.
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
            // Both meals are recalculated, because moving a food changes the totals of the meal it
            // leaves as well as the one it joins.
            recalculateMealTotals(targetMealId)
            dietDao.deleteFood(food)
            recalculateMealTotals(food.mealId)
        }
    }

    fun deleteMeal(mealId: Long) {
        viewModelScope.launch {
            val meals = dietDao.getAllMealsSync()
            val meal = meals.find { it.id == mealId }
            // If the meal is not found, the selected date is used so that the action is still
            // recorded against a date.
            val date = meal?.date ?: selectedDietDate.value
            recordDietAction(date)
            // Foods are removed before their meal so that no food is left pointing at a deleted
            // meal.
            dietDao.deleteFoodsForMeal(mealId)
            dietDao.deleteMealById(mealId)
        }
    }

    // Sums the meal's foods into its stored totals; the meal is looked up among the selected date's meals.
    private suspend fun recalculateMealTotals(mealId: Long) {
        val foods = dietDao.getFoodsForMealSync(mealId)
        val meals = dietDao.getMealsForDateSync(selectedDietDate.value)
        // Only a meal on the currently selected date can be found here, so a meal on any other
        // date keeps its old totals.
        val targetMeal = meals.find { it.id == mealId }
        if (targetMeal != null) {
            // An empty meal sums to zero on every total rather than being skipped.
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
     * The backup holds the in-memory values at the moment of the call, so preferences that have
     * not yet reached these flows are not included.
     */
    suspend fun getFullBackupJson(): String {
        return BackupManager.generateBackupJson(
            database = db,
            dietTargets = dietTargets.value,
            isSmartRestEnabled = _smartRestEnabled.value,
            smartRegularRestSeconds = _smartRegularRestSeconds.value,
            smartPreFinalRestSeconds = _smartPreFinalRestSeconds.value,
            warmupModeEnabled = _warmupModeEnabled.value,
            dietMacrosHidden = _dietMacrosHidden.value
        )
    }

    suspend fun restoreBackup(jsonStr: String): Result<BackupSummary> {
        return BackupManager.restoreFromJson(
            database = db,
            jsonStr = jsonStr,
            onPrefsRestored = { updatedTargets, smartRestEnabled, smartRegularRestSeconds, smartPreFinalRestSeconds, warmupModeEnabled, dietMacrosHidden ->
                updateDietTargets(updatedTargets)
                setSmartRestEnabled(smartRestEnabled)
                setSmartRegularRestSeconds(smartRegularRestSeconds)
                setSmartPreFinalRestSeconds(smartPreFinalRestSeconds)
                setWarmupModeEnabled(warmupModeEnabled)
                setDietMacrosHidden(dietMacrosHidden)
            }
        )
    }

    fun setHistoricalDayAsRest(dateStr: String) {
        viewModelScope.launch {
            val existing = sessionDao.getSessionByDateSync(dateStr)
            if (existing == null) {
                sessionDao.insert(
                    WorkoutSession(
                        date = dateStr,
                        isRest = true,
                        type = "REST"
                    )
                )
            } else {
                // The set records are cleared first. Changing the existing session to a rest day
                // keeps its id, so the date still maps to the same row.
                setRecordDao.deleteBySessionId(existing.id)
                sessionDao.update(
                    existing.copy(
                        isRest = true,
                        type = "REST",
                        title = "",
                        notes = null,
                        volume = 0.0,
                        durationSeconds = 0
                    )
                )
            }
        }
    }
}
