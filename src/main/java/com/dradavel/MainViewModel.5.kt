package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradavel.data.DietDao
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.ExerciseTemplateDao
import com.dradavel.data.TrainingDay
import com.dradavel.data.TrainingDayDao
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val dayDao: TrainingDayDao
    private val templateDao: ExerciseTemplateDao
    private val dietDao: DietDao

    // 饮食参数
    val dietTargets: StateFlow<DietTargets>

    // 饮食删除撤销/恢复
    private val dietUndoStack = mutableListOf<DietDateSnapshot>()
    private val dietRedoStack = mutableListOf<DietDateSnapshot>()
    private val _canUndoDiet = MutableStateFlow(false)
    private val _canRedoDiet = MutableStateFlow(false)
    val canUndoDiet: StateFlow<Boolean> = _canUndoDiet
    val canRedoDiet: StateFlow<Boolean> = _canRedoDiet

    // 回收站
    fun restoreDay(id: Long) {
        viewModelScope.launch {
            dayDao.restore(id)
        }
    }

    fun permanentDeleteDay(day: TrainingDay) {
        viewModelScope.launch {
            // Templates tied to the day are removed before the day, so none remain pointing at a
            // deleted day id.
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

    fun clearRecycleBin() {
        viewModelScope.launch {
            dayDao.permanentDeleteAllSoftDeleted()
            templateDao.permanentDeleteAllSoftDeleted()
        }
    }

    // 恢复默认数据
    fun resetToDefaults() {
        viewModelScope.launch {
            ensureDefaultData(forceReset = true)
        }
    }

    /** 判断饮食删除撤销/恢复按钮是否可用 */
    private fun updateUndoRedoState() {
        // Call after every change to either stack so the buttons stay in step.
        _canUndoDiet.value = dietUndoStack.isNotEmpty()
        _canRedoDiet.value = dietRedoStack.isNotEmpty()
    }

    /** 捕获指定日期的饮食完整快照 */
    private suspend fun captureDietSnapshot(date: String): DietDateSnapshot {
        val meals = dietDao.getMealsForDateSync(date)
        // Only field values and sortOrder are kept, no row ids, so the snapshot does not depend on
        // the rows surviving.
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
        // The snapshot is taken before the change, so undo can bring back this date's state as it
        // was.
        val snapshot = captureDietSnapshot(date)
        dietUndoStack.add(snapshot)
        // Caps history at 30 snapshots; the oldest, at index 0, is dropped first, so a 31st action
        // discards the earliest undo point.
        if (dietUndoStack.size > 30) dietUndoStack.removeAt(0)
        // A new action invalidates redo history, as in any undo model.
        dietRedoStack.clear()
        updateUndoRedoState()
    }

}
