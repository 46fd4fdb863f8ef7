/*
 * Checks MainViewModel's diet, favourite, target, sleep, habit and backup actions against the app
 * database under Robolectric. Each test starts once the seeded exercise templates are present, and
 * the database is closed afterwards. Because the view model writes asynchronously, every check
 * waits with awaitUntil until a DAO read or a state flow shows the expected value, and reads go
 * straight through the DAOs with runBlocking.
 */
package com.dradavel

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.dradavel.data.AppDatabase
import com.dradavel.data.DietFoodItem
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.Habit
import com.dradavel.data.MealType
import com.dradavel.util.DietJsonParser
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Diet, sleep, habit and backup jobs of MainViewModel. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelDataTest {
    /**
     * Every view model and every database lookup in these tests share this application context.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var vm: MainViewModel
    /**
     * db, diet and habits are getters, so each use calls AppDatabase.get again.
     */
    private val db get() = AppDatabase.get(app)
    private val diet get() = db.dietDao()
    private val habits get() = db.habitDao()

    @Before fun start() {
        vm = MainViewModel(app)
        // Waits until 15 exercise templates are stored, so every test starts from the same
        // template set.
        awaitUntil({ db.exerciseTemplateDao().getAllTemplatesSync().size }) { it == 15 }
    }

    /**
     * Runs after every test, failing ones included.
     */
    @After fun closeDb() = closeDatabase(app)

    /**
     * Read on each use, so the helpers follow the view model's selected diet date.
     */
    private val date get() = vm.selectedDietDate.value
    private fun meal(type: MealType) = runBlocking { diet.getMealByDateAndType(date, type) }
    private fun foods(type: MealType) = runBlocking { meal(type)?.let { diet.getFoodsForMealSync(it.id) } ?: emptyList() }
    /**
     * Gives null when the meal row does not exist, which is how the undo and delete checks see a
     * meal disappear.
     */
    private fun calories(type: MealType) = meal(type)?.totalCalories

    @Test fun dietFoodsTotalsDuplicateMoveAndUndo() {
        // Starts a collector so the summary flow has a subscriber when its value is read later in
        // the test.
        vm.viewModelScope.launch { vm.dailyDietSummary.collect {} }
        vm.addOrUpdateFoodItem(date, MealType.BREAKFAST, DietFoodItem(name = "鸡蛋", portion = "1 个", calories = 70.0, protein = 6.0))
        awaitUntil({ calories(MealType.BREAKFAST) }) { it == 70.0 }
        vm.addOrUpdateFoodItem(date, MealType.BREAKFAST, DietFoodItem(name = "燕麦", calories = 150.0, carbs = 27.0))
        // The second food joins the same meal: 70 + 150 = 220.
        awaitUntil({ calories(MealType.BREAKFAST) }) { it == 220.0 }
        assertEquals(MealType.BREAKFAST.defaultSortOrder, meal(MealType.BREAKFAST)!!.sortOrder)

        // Editing keeps the row; duplicating (three arguments) adds a copy to the same meal.
        val egg = foods(MealType.BREAKFAST).first { it.name == "鸡蛋" }
        // Passing an existing food edits it in place: 220 - 70 + 80 = 230.
        vm.addOrUpdateFoodItem(date, MealType.BREAKFAST, egg.copy(calories = 80.0))
        awaitUntil({ calories(MealType.BREAKFAST) }) { it == 230.0 }
        // Duplicating adds another 80-calorie row: 230 + 80 = 310 over three foods.
        vm.duplicateFoodItem(date, MealType.BREAKFAST, egg.copy(calories = 80.0))
        awaitUntil({ calories(MealType.BREAKFAST) }) { it == 310.0 }
        assertEquals(3, foods(MealType.BREAKFAST).size)

        val oats = foods(MealType.BREAKFAST).first { it.name == "燕麦" }
        vm.moveFoodItem(date, oats, MealType.LUNCH)
        // Moving takes the oats' 150 calories and 27 g of carbs to a new lunch meal: breakfast
        // becomes 310 - 150 = 160, lunch 150, and the day total stays 310.
        awaitUntil({ calories(MealType.LUNCH) to calories(MealType.BREAKFAST) }) { it == 150.0 to 160.0 }
        assertEquals(27.0, meal(MealType.LUNCH)!!.totalCarbs, 0.0)
        awaitUntil({ vm.dailyDietSummary.value.totalCalories }) { it == 310.0 }

        awaitUntil({ vm.canUndoDiet.value }) { it }
        // Undoing the move deletes the lunch meal it created instead of leaving an empty one, and
        // puts breakfast back at 310.
        vm.undoDietAction()
        awaitUntil({ calories(MealType.LUNCH) to calories(MealType.BREAKFAST) }) { it == null to 310.0 }
        awaitUntil({ vm.canRedoDiet.value }) { it }
        vm.redoDietAction()
        awaitUntil({ foods(MealType.LUNCH).size }) { it == 1 }

        // Breakfast now holds two 80-calorie eggs, so deleting one leaves 80.
        vm.deleteFoodItem(foods(MealType.BREAKFAST).first())
        awaitUntil({ calories(MealType.BREAKFAST) }) { it == 80.0 }
        assertEquals(1, foods(MealType.BREAKFAST).size)
        vm.deleteMeal(meal(MealType.LUNCH)!!.id)
        awaitUntil({ meal(MealType.LUNCH) }) { it == null }
    }

    @Test fun favouritesAndTargets() {
        vm.addFoodToFavorites(DietFoodItem(name = "香蕉", portion = "1 根", calories = 90.0))
        val fav = awaitUntil({ diet.getAllFavoriteFoodsSync() }) { it.size == 1 }[0]
        vm.addFavoriteFoodToMeal(date, MealType.AFTERNOON_SNACK, fav)
        awaitUntil({ calories(MealType.AFTERNOON_SNACK) }) { it == 90.0 }
        vm.deleteFavoriteFood(fav)
        awaitUntil({ diet.getAllFavoriteFoodsSync() }) { it.isEmpty() }

        // A fresh database starts with the default targets.
        assertEquals(DietTargets(), vm.dietTargets.value)
        vm.updateDietTargets(DietTargets(1800.0, 150.0, 180.0, 50.0))
        // Targets and the macro toggle are kept across a new view model.
        vm.toggleDietMacrosHidden()
        // A new view model reads the stored targets and the macro toggle, which shows both were
        // persisted.
        val again = MainViewModel(app)
        assertEquals(DietTargets(1800.0, 150.0, 180.0, 50.0), again.dietTargets.value)
        assertTrue(again.dietMacrosHidden.value)
        // Rest durations are clamped to 15..300 s.
        vm.setSmartRegularRestSeconds(5)
        vm.setSmartPreFinalRestSeconds(500)
        // 5 rises to the 15 s floor and 500 drops to the 300 s ceiling.
        assertEquals(15 to 300, MainViewModel(app).let { it.smartRegularRestSeconds.value to it.smartPreFinalRestSeconds.value })
    }

    @Test fun importParsedDietJson() {
        // The JSON sits in a fenced block after chat text, so the parser has to find it inside the
        // surrounding prose.
        val text = """好的，这是今天的记录：
            ```json
            {"meals": [
              {"mealType": "晚餐", "foods": [{"name": "米饭", "portion": "1 碗", "calories": 200, "carbs": 44},
                                             {"name": "鸡胸", "calories": 165, "protein": 31}]},
              {"mealType": "下午茶", "mealCalories": 999, "foods": [{"name": "咖啡", "calories": 10}]},
              {"mealType": "早餐", "foods": []}
            ]}
            ```"""
        val parsed = DietJsonParser.parseDietJson(text).getOrThrow()
        // The breakfast entry with no foods is dropped, and the other meals keep their order.
        assertEquals(listOf(MealType.DINNER, MealType.AFTERNOON_SNACK), parsed.meals.map { it.mealType })
        // The total takes a stated mealCalories: 200 + 165 for dinner plus 999 for the snack, not
        // the snack's 10, gives 1364.
        assertEquals(1364.0, parsed.totalCalories, 0.0)

        vm.importParsedDiet(date, parsed)
        awaitUntil({ foods(MealType.DINNER).map { it.name } }) { it == listOf("米饭", "鸡胸") }
        // 200 + 165 = 365, summed from the stored foods.
        assertEquals(365.0, calories(MealType.DINNER))
        assertEquals(31.0, meal(MealType.DINNER)!!.totalProtein, 0.0)
        // Stored totals are recomputed from the foods.
        awaitUntil({ calories(MealType.AFTERNOON_SNACK) }) { it == 10.0 }
        // The import is one undo step.
        awaitUntil({ vm.canUndoDiet.value }) { it }
        vm.undoDietAction()
        // Undo removes every meal the import created for the date.
        awaitUntil({ runBlocking { diet.getMealsForDateSync(date) } }) { it.isEmpty() }

        // Plain text, meals that have only empty food lists, a top-level array and broken JSON
        // must each fail.
        for (bad in listOf("不是 JSON", "{\"meals\": [{\"mealType\": \"午餐\", \"foods\": []}]}", "[1, 2]", "{\"foods\": [}")) {
            assertTrue(bad, DietJsonParser.parseDietJson(bad).isFailure)
        }
        // An empty object fails with exactly this message.
        assertEquals("未识别到有效的餐次或食物列表，请检查格式", DietJsonParser.parseDietJson("{}").exceptionOrNull()!!.message)
    }

    @Test fun sleepDurationAndSave() {
        // Crosses midnight: 30 minutes before midnight plus 7 h 15 min after gives 465.
        assertEquals(465, MainViewModel.calculateSleepDurationMinutes("23:30", "07:15"))
        assertEquals(90, MainViewModel.calculateSleepDurationMinutes("13:00", "14:30"))
        // Equal times give 0, not a full day.
        assertEquals(0, MainViewModel.calculateSleepDurationMinutes("07:00", "07:00"))

        vm.viewModelScope.launch { vm.currentSleepRecord.collect {} }
        vm.setSleepDate("2026-02-10")
        vm.saveSleepRecord("2026-02-10", "23:30", "07:15", 5, "好")
        val first = awaitUntil({ vm.currentSleepRecord.value }) { it != null }!!
        assertEquals(465 to "好", first.durationMinutes to first.note)
        // A second save of the same date replaces the record.
        vm.saveSleepRecord("2026-02-10", "01:00", "06:00", 2)
        awaitUntil({ vm.currentSleepRecord.value?.durationMinutes }) { it == 300 }
        assertEquals(1, runBlocking { db.sleepDao().getAllSleepRecordsSync() }.size)
        vm.deleteSleepRecordByDate("2026-02-10")
        awaitUntil({ vm.currentSleepRecord.value }) { it == null }
    }

    @Test fun habitCheckInsAndArchiving() {
        vm.addHabit(Habit(name = "喝水"))
        val h = awaitUntil({ habits.getAllHabitsSync() }) { it.size == 1 }[0]
        val checked = suspend { habits.getCheckInsForHabitSync(h.id).map { it.date } }
        // Toggling twice on the same day adds the check-in and then removes it.
        vm.toggleHabitCheckIn(h.id, "2026-03-01")
        awaitUntil(checked) { it == listOf("2026-03-01") }
        vm.toggleHabitCheckIn(h.id, "2026-03-01")
        awaitUntil(checked) { it.isEmpty() }
        vm.checkInHabit(h.id, "2026-03-02")
        vm.checkInHabit(h.id, "2026-03-03")
        awaitUntil(checked) { it.size == 2 }
        // Cancelling removes only that day's check-in.
        vm.cancelHabitCheckIn(h.id, "2026-03-03")
        awaitUntil(checked) { it == listOf("2026-03-02") }

        // Archiving is stored on the habit; unarchiving and renaming afterwards must leave one
        // unarchived habit named 多喝水.
        vm.setHabitArchived(h.id, true)
        awaitUntil({ habits.getHabitById(h.id)!!.isArchived }) { it }
        vm.setHabitArchived(h.id, false)
        vm.updateHabit(h.copy(name = "多喝水"))
        awaitUntil({ habits.getHabitById(h.id)!! }) { !it.isArchived && it.name == "多喝水" }
        // Deleting a habit takes its check-ins with it.
        vm.deleteHabit(h)
        awaitUntil({ habits.getAllHabitsSync() }) { it.isEmpty() }
        assertTrue(runBlocking { habits.getAllCheckInsSync() }.isEmpty())
    }

    @Test fun backupWrittenAndRestoredOverExistingData() {
        // Fills every kind of backed-up data: a dinner food, a habit with a check-in, a favourite,
        // a past workout, a sleep record and a preference.
        vm.addOrUpdateFoodItem(date, MealType.DINNER, DietFoodItem(name = "鱼", calories = 200.0))
        vm.addHabit(Habit(name = "阅读"))
        val h = awaitUntil({ habits.getAllHabitsSync() }) { it.size == 1 }[0]
        vm.toggleHabitCheckIn(h.id, "2026-03-01")
        runBlocking { diet.insertFavoriteFood(FavoriteFoodItem(name = "苹果", calories = 52.0)) }
        vm.recordRetroactiveWorkout("2026-01-05", runBlocking { db.trainingDayDao().getAllDaysSync()[0] })
        vm.saveSleepRecord("2026-02-10", "23:00", "07:00", 4)
        vm.setWarmupModeEnabled(false)
        awaitUntil({ habits.getAllCheckInsSync().size + db.sleepDao().getAllSleepRecordsSync().size }) { it == 2 }
        awaitUntil({ calories(MealType.DINNER) }) { it == 200.0 }
        // The retroactive workout built from the first training day stores a session with 20
        // completed sets.
        awaitUntil({ db.workoutSessionDao().getSessionByDateSync("2026-01-05")?.totalSetsCompleted }) { it == 20 }

        val json = runBlocking { vm.getFullBackupJson() }
        // The backup JSON carries the preferences as well.
        assertEquals(false, JSONObject(json).getJSONObject("preferences").getBoolean("warmupModeEnabled"))

        // Change things, then restore onto the same database.
        vm.setWarmupModeEnabled(true)
        vm.addDay("临时")
        awaitUntil({ db.trainingDayDao().countActive() }) { it == 4 }
        vm.clearHistoricalDayRecord("2026-01-05")
        awaitUntil({ db.workoutSessionDao().getAllSessionsSync() }) { it.isEmpty() }
        // Restoring onto data that is not empty reports what it wrote: one session, one meal,
        // three days and 20 sets.
        val summary = runBlocking { vm.restoreBackup(json) }.getOrThrow()
        assertEquals(1 to 1, summary.sessionsCount to summary.mealsCount)
        assertEquals(3 to 20, summary.daysCount to summary.setsCount)

        // Restore replaces rather than merges: the extra day is gone, and every other kind of
        // data, the preference included, matches the backup.
        assertEquals(3, runBlocking { db.trainingDayDao().countActive() })
        assertEquals(20, runBlocking { db.workoutSetRecordDao().getAllSetsSync() }.size)
        assertEquals(listOf("阅读"), runBlocking { habits.getAllHabitsSync() }.map { it.name })
        assertEquals(1, runBlocking { habits.getAllCheckInsSync() }.size)
        assertEquals(1, runBlocking { diet.getAllFavoriteFoodsSync() }.size)
        assertEquals(200.0, calories(MealType.DINNER))
        assertEquals(false, vm.warmupModeEnabled.value)
        // Text that is not a backup comes back as a failed Result instead of being thrown.
        assertTrue(runBlocking { vm.restoreBackup("不是备份") }.isFailure)
    }
}
