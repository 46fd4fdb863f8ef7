/*
 * Declares the Room queries for three tables: meal records, the food items that belong to each
 * meal, and saved favourite foods. The queries that return Flow re-emit whenever their tables
 * change, which lets callers observe them. The suspend variants named *Sync read once and return.
 * The getAll*, insertAll* and deleteAll* methods read, fill or empty whole tables.
 */
package com.dradavel.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

// ─── 饮食记录 Dao ─────────────────────────────────────────────────────────────
@Dao
interface DietDao {
    // ── 餐次记录 ──────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMeal(meal: DietMealRecord): Long

    @Update
    suspend fun updateMeal(meal: DietMealRecord)

    @Delete
    suspend fun deleteMeal(meal: DietMealRecord)

    /**
     * Deleting a meal, whether by object or by id, also removes its food items through the
     * cascading mealId foreign key.
     */
    @Query("DELETE FROM diet_meal_records WHERE id = :mealId")
    suspend fun deleteMealById(mealId: Long)

    /** 查询某日所有餐次（带食材），Flow 响应式 */
    @Transaction
    @Query("SELECT * FROM diet_meal_records WHERE date = :date ORDER BY mealType, time")
    fun getMealsWithFoodsForDate(date: String): Flow<List<DietMealWithFoods>>

    /** 查询某日所有餐次（不带食材，用于摘要行） */
    @Query("SELECT * FROM diet_meal_records WHERE date = :date ORDER BY mealType, time")
    suspend fun getMealsForDateSync(date: String): List<DietMealRecord>

    /** 查询所有餐次记录，Flow 响应式 */
    @Query("SELECT * FROM diet_meal_records ORDER BY date DESC, sortOrder")
    fun getAllMealRecords(): Flow<List<DietMealRecord>>

    /** 查询所有有记录的日期（降序） */
    @Query("SELECT DISTINCT date FROM diet_meal_records ORDER BY date DESC")
    fun getAllRecordedDietDates(): Flow<List<String>>

    /**
     * Nothing makes the pair of date and mealType unique, and there is no ORDER BY, so with
     * several matches any one of them may come back. With no match the result is null.
     */
    @Query("SELECT * FROM diet_meal_records WHERE date = :date AND mealType = :mealType LIMIT 1")
    suspend fun getMealByDateAndType(date: String, mealType: MealType): DietMealRecord?

    @Query("DELETE FROM diet_meal_records")
    suspend fun deleteAllMeals()

    /**
     * This lists oldest dates first, unlike getAllMealRecords, which lists newest first.
     */
    @Query("SELECT * FROM diet_meal_records ORDER BY date, sortOrder")
    suspend fun getAllMealsSync(): List<DietMealRecord>

    // ── 食材条目 ──────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFood(food: DietFoodItem): Long

    @Update
    suspend fun updateFood(food: DietFoodItem)

    @Delete
    suspend fun deleteFood(food: DietFoodItem)

    /**
     * Removes every item of one meal and leaves the meal row itself in place.
     */
    @Query("DELETE FROM diet_food_items WHERE mealId = :mealId")
    suspend fun deleteFoodsForMeal(mealId: Long)

    @Query("SELECT * FROM diet_food_items WHERE mealId = :mealId ORDER BY sortOrder")
    suspend fun getFoodsForMealSync(mealId: Long): List<DietFoodItem>

    @Query("SELECT * FROM diet_food_items ORDER BY mealId, sortOrder")
    suspend fun getAllFoodsSync(): List<DietFoodItem>

    /**
     * With REPLACE, an item whose id already exists overwrites that row, while id 0 gets a new
     * key. The new row ids come back in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllFoods(foods: List<DietFoodItem>): List<Long>

    @Query("DELETE FROM diet_food_items")
    suspend fun deleteAllFoods()

    // ── 收藏食物 ──────────────────────────────────────────────────────────────

    @Query("SELECT * FROM favorite_food_items ORDER BY createdTimestamp DESC")
    fun getAllFavoriteFoods(): Flow<List<FavoriteFoodItem>>

    /**
     * A favourite with id 0 gets a new key. An existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteFood(food: FavoriteFoodItem): Long

    @Delete
    suspend fun deleteFavoriteFood(food: FavoriteFoodItem)

    @Query("DELETE FROM favorite_food_items WHERE id = :id")
    suspend fun deleteFavoriteFoodById(id: Long)

    /**
     * This lists oldest favourites first, the reverse of the Flow query above.
     */
    @Query("SELECT * FROM favorite_food_items ORDER BY createdTimestamp")
    suspend fun getAllFavoriteFoodsSync(): List<FavoriteFoodItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllFavoriteFoods(foods: List<FavoriteFoodItem>): List<Long>

    /**
     * This clears only favourites. Meals and food items are left untouched.
     */
    @Query("DELETE FROM favorite_food_items")
    suspend fun deleteAllFavoriteFoods()
}
