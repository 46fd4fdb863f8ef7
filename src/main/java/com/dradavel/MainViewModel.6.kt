package com.dradavel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.DietDao
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.DietMealWithFoods
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.MealType
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val db = DradaVelDatabase.getDatabase(application)
    private val dietDao = db.dietDao()

    // --- SharedPreferences ---
    private val prefs: SharedPreferences = application.getSharedPreferences("dradavel_prefs", Context.MODE_PRIVATE)

    val selectedDietDate = MutableStateFlow(LocalDate.now().toString())
    private val dietUndoStack = mutableListOf<DietDateSnapshot>()
    private val dietRedoStack = mutableListOf<DietDateSnapshot>()
    val canUndoDiet = kotlinx.coroutines.flow.MutableStateFlow(false)
    val canRedoDiet = kotlinx.coroutines.flow.MutableStateFlow(false)

    private val _dietTargets = MutableStateFlow(
        DietTargets(
            targetCalories = prefs.getFloat("diet_target_cal", 11000f).toInt(),
            targetProtein = prefs.getFloat("diet_target_pro", 60f).toInt(),
            targetCarbs = prefs.getFloat("diet_target_carb", 57750f).toInt(),
            targetFat = prefs.getFloat("diet_target_fat", 332.5f).toInt()
        )
    )

    fun updateDietTargets(targets: DietTargets) {
        // The new targets are shown at once, while apply() writes them to disk in the background.
        _dietTargets.value = targets
        prefs.edit()
            .putFloat("diet_target_cal", targets.targetCalories.toFloat())
            .putFloat("diet_target_pro", targets.targetProtein.toFloat())
            .putFloat("diet_target_carb", targets.targetCarbs.toFloat())
            .putFloat("diet_target_fat", targets.targetFat.toFloat())
            .apply()
    }

    /**
     * Copies every meal of the date, with its stored totals and its foods, into plain values that
     * stay valid after the rows are deleted.
     */
    private suspend fun captureDietSnapshot(date: String): DietDateSnapshot {
        val meals = dietDao.getMealsForDateSync(date)
        val mealSnapshots = meals.map { meal ->
            val foods = dietDao.getFoodsForMealSync(meal.id).map {
                DietFoodSnapshot(it.name, it.portion, it.calories, it.protein, it.carbs, it.fat, it.sortOrder)
            }
            DietMealSnapshot(meal.mealType, meal.sortOrder, meal.totalCalories, meal.totalProtein, meal.totalCarbs, meal.totalFat, foods)
        }
        return DietDateSnapshot(date, mealSnapshots)
    }

    // Replaces every meal of the snapshot's date with the meals and foods stored in the snapshot
    private suspend fun restoreDietSnapshot(snapshot: DietDateSnapshot) {
        val date = snapshot.date
        val existingMeals = dietDao.getMealsForDateSync(date)
        // Each meal's foods are deleted before the meal row itself. An empty snapshot therefore
        // leaves the date with no meals.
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
            // Restored meals and foods get new ids from the inserts. The snapshots keep values
            // only, never row ids.
            val mealId = dietDao.insertMeal(meal)
            val foods = mealSnap.foods.map {
                DietFoodItem(mealId = mealId, name = it.name, portion = it.portion, calories = it.calories, protein = it.protein, carbs = it.carbs, fat = it.fat, sortOrder = it.sortOrder)
            }
            if (foods.isNotEmpty()) dietDao.insertAllFoods(foods)
        }
    }

    private fun updateUndoRedoState() {
        canUndoDiet.value = dietUndoStack.isNotEmpty()
        canRedoDiet.value = dietRedoStack.isNotEmpty()
    }

    fun undoDietAction() {
        viewModelScope.launch {
            if (dietUndoStack.isEmpty()) return@launch
            // Undo pops the newest snapshot, and the state it replaces is pushed onto the redo
            // stack so that redo can bring that state back.
            val snapshot = dietUndoStack.removeAt(dietUndoStack.lastIndex)
            // The current state must be captured before restoring, or the redo entry would hold
            // the restored state instead of the replaced one.
            val currentSnapshot = captureDietSnapshot(snapshot.date)
            // Both stacks grow without a limit and are kept only in memory, so the history is lost
            // with this ViewModel.
            dietRedoStack.add(currentSnapshot)
            restoreDietSnapshot(snapshot)
            updateUndoRedoState()
        }
    }

    fun redoDietAction() {
        viewModelScope.launch {
            if (dietRedoStack.isEmpty()) return@launch
            val snapshot = dietRedoStack.removeAt(dietRedoStack.lastIndex)
            // This mirrors undo: the replaced state goes back onto the undo stack before the
            // snapshot is written.
            val currentSnapshot = captureDietSnapshot(snapshot.date)
            dietUndoStack.add(currentSnapshot)
            restoreDietSnapshot(snapshot)
            updateUndoRedoState()
        }
    }

    /**
     * When the date changes, the query for the previous date is cancelled.
     */
    val dietMealsWithFoods: StateFlow<List<DietMealWithFoods>> = selectedDietDate.flatMapLatest { date ->
        dietDao.getMealsWithFoodsForDate(date)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun addOrUpdateFoodItem(date: String, mealType: MealType, food: DietFoodItem) {
        viewModelScope.launch {
            val meals = dietDao.getMealsForDateSync(date)
            var targetMeal = meals.find { it.mealType == mealType }
            if (targetMeal == null) {
                // A meal of a type that does not exist yet is created with its sort order taken
                // from the enum position.
                val newMeal = DietMealRecord(date = date, mealType = mealType, sortOrder = mealType.ordinal)
                val mealId = dietDao.insertMeal(newMeal)
                // The date is read again to get the full stored record for the new id. If that row
                // is not found, the food is not inserted.
                targetMeal = dietDao.getMealsForDateSync(date).find { it.id == mealId }
            }
            if (targetMeal != null) {
                // Whatever mealId the food carries is replaced with the target meal's id.
                dietDao.insertFood(food.copy(mealId = targetMeal.id))
                updateMealTotals(targetMeal.id)
            }
        }
    }

    private suspend fun updateMealTotals(mealId: Long) {
        val foods = dietDao.getFoodsForMealSync(mealId)
        // Each sum is added up as a Double and then cut to a whole number. For example, protein
        // 12.6 plus 8.7 is stored as 21.0.
        val cal = foods.sumOf { it.calories.toDouble() }.toInt()
        val pro = foods.sumOf { it.protein.toDouble() }.toInt().toFloat()
        val carb = foods.sumOf { it.carbs.toDouble() }.toInt().toFloat()
        val fat = foods.sumOf { it.fat.toDouble() }.toInt().toFloat()
        val currentMeal = dietDao.getMealsForDateSync(selectedDietDate.value).find { it.id == mealId }
        if (currentMeal != null) {
            dietDao.updateMeal(currentMeal.copy(totalCalories = cal, totalProtein = pro, totalCarbs = carb, totalFat = fat))
        }
    }

    /**
     * Meals that share a type are merged into one list of foods.
     */
    val dietDateWithMeals = dietMealsWithFoods.map { mealsList ->
        mealsList.groupBy { it.meal.mealType }.mapValues { entry ->
            entry.value.flatMap { it.foods }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /**
     * With fractional values, calories are cut per food here but only after summing in
     * updateMealTotals. So 100.7 and 50.6 give 150 here and 151 there.
     */
    val dietTotals = dietDateWithMeals.map { allFoods ->
        allFoods.values.flatMap { it }.fold(DietTotals(0, 0f, 0f, 0f)) { acc, food ->
            acc.copy(
                calories = acc.calories + food.calories.toInt(),
                protein = acc.protein + food.protein,
                carbs = acc.carbs + food.carbs,
                fat = acc.fat + food.fat
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DietTotals(0, 0f, 0f, 0f))

    val dietTargets = _dietTargets

    // --- Quick Add Foods ---
    val favoriteFoods: StateFlow<List<FavoriteFoodItem>> = dietDao.getAllFavoriteFoods()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun addFoodToFavorites(food: DietFoodItem) {
        viewModelScope.launch {
            dietDao.insertFavoriteFood(FavoriteFoodItem(
                name = food.name, portion = food.portion, calories = food.calories,
                protein = food.protein, carbs = food.carbs, fat = food.fat,
                addedAt = System.currentTimeMillis()
            ))
        }
    }

    fun saveFavoriteFood(fav: FavoriteFoodItem) {
        viewModelScope.launch { dietDao.insertFavoriteFood(fav) }
    }

    fun deleteFavoriteFood(fav: FavoriteFoodItem) {
        viewModelScope.launch { dietDao.deleteFavoriteFood(fav) }
    }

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
        addOrUpdateFoodItem(date, mealType, food)
    }

}
