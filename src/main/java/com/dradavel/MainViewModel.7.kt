package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val db = PlanDatabase.getInstance(application)
    private val dietDao = db.dietDao()

    private val selectedDietDate = MutableStateFlow(java.time.LocalDate.now().toString())

    /**
     * Lazily starts the query on first collection and keeps it running for the ViewModel's
     * lifetime. Collectors see an empty list until the first result.
     */
    private val allDietMealRecords = dietDao.getAllMealRecords()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Distinct non-blank dates, newest first. Sorting the strings works as date order because
     * LocalDate.toString() gives ISO yyyy-MM-dd.
     */
    private val recordedDietDates = allDietMealRecords.map { records ->
        records.map { it.date }.distinct().filter { it.isNotBlank() }.sortedDescending()
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val dailyDietSummary: StateFlow<DietSummary>

    fun getAllDietMealRecords() = allDietMealRecords

    fun getRecordedDietDates() = recordedDietDates

    fun getDailyDietSummary() = dailyDietSummary

    fun setSelectedDietDate(date: String) {
        selectedDietDate.value = date
    }

    fun importParsedDiet(date: String, result: com.dradavel.util.ParsedDietResult) {
        viewModelScope.launch {
            recordDietAction(date)
            
            for (meal in result.meals) {
                // Upsert meal: find existing meal for this date & type
                val existingMeal = dietDao.getMealByDateAndType(date, meal.mealType)
                // An existing meal is reused as is, so the parsed meal totals are written only
                // when the meal is first created.
                val mealId = if (existingMeal != null) {
                    existingMeal.id
                } else {
                    dietDao.insertMeal(
                        DietMealRecord(
                            date = date,
                            mealType = meal.mealType,
                            originalOrder = meal.mealType.defaultSortOrder,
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
                        originalOrder = index
                    )
                }
                // Foods are added to what the meal already holds. Nothing already stored is
                // removed, and the new items' originalOrder starts again at 0.
                dietDao.insertAllFoods(foods)

                // Recalculate and update meal totals
                recalculateMealTotals(mealId)
            }
        }
    }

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
                        originalOrder = mealType.defaultSortOrder
                    )
                )
            }

            // An id of 0 or less marks an unsaved item. The copy sets mealId to the target meal,
            // so an update can move an item between meals.
            if (food.id <= 0L) {
                dietDao.insertFood(food.copy(mealId = mealId))
            } else {
                dietDao.updateFood(food.copy(mealId = mealId))
            }
            recalculateMealTotals(mealId)
        }
    }

    fun deleteFoodItem(food: DietFoodItem) {
        viewModelScope.launch {
            // The date comes from the food's meal. If that meal is not found, the currently
            // selected date is used instead.
            val meal = dietDao.getAllMealsSync().find { it.id == food.mealId }
            val date = meal?.date ?: selectedDietDate.value
            recordDietAction(date)
            dietDao.deleteFood(food)
            recalculateMealTotals(food.mealId)
        }
    }

    fun duplicateFoodItem(date: String, currentMealType: com.dradavel.data.MealType, food: com.dradavel.data.DietFoodItem, targetMealType: com.dradavel.data.MealType) {
        // mealId is 0 and id keeps its default, so addOrUpdateFoodItem adds this as a new row
        // under targetMealType.
        val duplicate = DietFoodItem(
            mealId = 0L,
            name = food.name,
            portion = food.portion,
            calories = food.calories,
            protein = food.protein,
            carbs = food.carbs,
            fat = food.fat
        )
        addOrUpdateFoodItem(date, targetMealType, duplicate)
    }

}
