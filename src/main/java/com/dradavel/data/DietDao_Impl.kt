/*
 * Stores diet meal records, the food items that point at a meal through mealId, and a separate
 * list of favorite foods in the tables diet_meal_records, diet_food_items and favorite_food_items
 * on a Room database. Writes go through adapter objects built once in init and run inside
 * performSuspending write transactions. Reads prepare a SELECT, map each row column by column into
 * an entity, and close the statement in a finally block. Flow-returning queries rerun whenever
 * Room reports a change to the tables they name. Meal types are stored as enum-name text, and
 * meals with their foods are assembled in two passes through a batched IN query keyed by meal id.
 */
package com.dradavel.data

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Each overriding method opens its own connection through __db and keeps no statement after it
 * returns, so the only state shared between calls is the set of adapters built in init.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class DietDao_Impl(
  __db: RoomDatabase,
) : DietDao {
  /**
   * Database that every query and write runs against; performSuspending and createFlow take their
   * connections from it.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapters use INSERT OR REPLACE, so inserting an entity whose nonzero id already exists
   * replaces that row instead of failing.
   */
  private val __insertAdapterOfDietMealRecord: EntityInsertAdapter<DietMealRecord>

  private val __insertAdapterOfDietFoodItem: EntityInsertAdapter<DietFoodItem>

  private val __insertAdapterOfFavoriteFoodItem: EntityInsertAdapter<FavoriteFoodItem>

  /**
   * Delete adapters bind only the id, so every other field of the passed entity is ignored; an
   * entity whose id is not in the table deletes nothing.
   */
  private val __deleteAdapterOfDietMealRecord: EntityDeleteOrUpdateAdapter<DietMealRecord>

  private val __deleteAdapterOfDietFoodItem: EntityDeleteOrUpdateAdapter<DietFoodItem>

  private val __deleteAdapterOfFavoriteFoodItem: EntityDeleteOrUpdateAdapter<FavoriteFoodItem>

  /**
   * Update adapters rewrite every column of the row whose id matches; only meals and foods have
   * one, so favorites can be inserted or deleted here but not updated.
   */
  private val __updateAdapterOfDietMealRecord: EntityDeleteOrUpdateAdapter<DietMealRecord>

  private val __updateAdapterOfDietFoodItem: EntityDeleteOrUpdateAdapter<DietFoodItem>
  init {
    this.__db = __db
    this.__insertAdapterOfDietMealRecord = object : EntityInsertAdapter<DietMealRecord>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, letting SQLite choose a new key: id 0
      // inserts a fresh row and insertMeal returns its new id, while id 12 replaces any existing
      // row 12.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `diet_meal_records` (`id`,`date`,`mealType`,`time`,`sortOrder`,`totalCalories`,`totalProtein`,`totalCarbs`,`totalFat`,`rawNote`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 10 must follow the column order in the INSERT text above; the meal
      // type goes in as its enum name through __MealType_enumToString.
      protected override fun bind(statement: SQLiteStatement, entity: DietMealRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindText(3, __MealType_enumToString(entity.mealType))
        statement.bindText(4, entity.time)
        // sortOrder is an Int widened to Long for SQLite; every read narrows it back with toInt.
        statement.bindLong(5, entity.sortOrder.toLong())
        statement.bindDouble(6, entity.totalCalories)
        statement.bindDouble(7, entity.totalProtein)
        statement.bindDouble(8, entity.totalCarbs)
        statement.bindDouble(9, entity.totalFat)
        statement.bindText(10, entity.rawNote)
      }
    }
    this.__insertAdapterOfDietFoodItem = object : EntityInsertAdapter<DietFoodItem>() {
      // Same 0-means-new rule as meals; mealId is bound exactly as given, so the caller supplies
      // the owning meal's id, such as the one insertMeal returned.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `diet_food_items` (`id`,`mealId`,`name`,`portion`,`calories`,`protein`,`carbs`,`fat`,`sortOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DietFoodItem) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.mealId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.portion)
        statement.bindDouble(5, entity.calories)
        statement.bindDouble(6, entity.protein)
        statement.bindDouble(7, entity.carbs)
        statement.bindDouble(8, entity.fat)
        statement.bindLong(9, entity.sortOrder.toLong())
      }
    }
    this.__insertAdapterOfFavoriteFoodItem = object : EntityInsertAdapter<FavoriteFoodItem>() {
      // createdTimestamp is stored as a plain Long and nothing here fills it in, so the caller
      // sets it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorite_food_items` (`id`,`name`,`portion`,`calories`,`protein`,`carbs`,`fat`,`createdTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteFoodItem) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.portion)
        statement.bindDouble(4, entity.calories)
        statement.bindDouble(5, entity.protein)
        statement.bindDouble(6, entity.carbs)
        statement.bindDouble(7, entity.fat)
        statement.bindLong(8, entity.createdTimestamp)
      }
    }
    this.__deleteAdapterOfDietMealRecord = object : EntityDeleteOrUpdateAdapter<DietMealRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `diet_meal_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DietMealRecord) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfDietFoodItem = object : EntityDeleteOrUpdateAdapter<DietFoodItem>() {
      protected override fun createQuery(): String = "DELETE FROM `diet_food_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DietFoodItem) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfFavoriteFoodItem = object : EntityDeleteOrUpdateAdapter<FavoriteFoodItem>() {
      protected override fun createQuery(): String = "DELETE FROM `favorite_food_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FavoriteFoodItem) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDietMealRecord = object : EntityDeleteOrUpdateAdapter<DietMealRecord>() {
      // SET includes id = ? bound to the same value as WHERE id = ?, so the key is rewritten to
      // itself and never moves; OR ABORT makes a constraint failure throw and undo this statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `diet_meal_records` SET `id` = ?,`date` = ?,`mealType` = ?,`time` = ?,`sortOrder` = ?,`totalCalories` = ?,`totalProtein` = ?,`totalCarbs` = ?,`totalFat` = ?,`rawNote` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DietMealRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindText(3, __MealType_enumToString(entity.mealType))
        statement.bindText(4, entity.time)
        statement.bindLong(5, entity.sortOrder.toLong())
        statement.bindDouble(6, entity.totalCalories)
        statement.bindDouble(7, entity.totalProtein)
        statement.bindDouble(8, entity.totalCarbs)
        statement.bindDouble(9, entity.totalFat)
        statement.bindText(10, entity.rawNote)
        // Position 11 feeds the WHERE clause; it must stay the entity id or the update would hit a
        // different row.
        statement.bindLong(11, entity.id)
      }
    }
    this.__updateAdapterOfDietFoodItem = object : EntityDeleteOrUpdateAdapter<DietFoodItem>() {
      // Same layout as the meal update: positions 1 to 9 set the columns and position 10 is the
      // WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `diet_food_items` SET `id` = ?,`mealId` = ?,`name` = ?,`portion` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fat` = ?,`sortOrder` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DietFoodItem) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.mealId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.portion)
        statement.bindDouble(5, entity.calories)
        statement.bindDouble(6, entity.protein)
        statement.bindDouble(7, entity.carbs)
        statement.bindDouble(8, entity.fat)
        statement.bindLong(9, entity.sortOrder.toLong())
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id of the stored meal, which is the
   * new key when the meal's id was 0.
   */
  public override suspend fun insertMeal(meal: DietMealRecord): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDietMealRecord.insertAndReturnId(_connection, meal)
  }

  /**
   * Returns the stored food's row id under the same 0-means-new rule.
   */
  public override suspend fun insertFood(food: DietFoodItem): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDietFoodItem.insertAndReturnId(_connection, food)
  }

  /**
   * Inserts the whole list in one transaction, so a throwing row rolls back all of them; returned
   * ids follow input order, and an empty list gives an empty result.
   */
  public override suspend fun insertAllFoods(foods: List<DietFoodItem>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDietFoodItem.insertAndReturnIdsList(_connection, foods)
  }

  /**
   * Returns the stored favorite's row id under the same 0-means-new rule.
   */
  public override suspend fun insertFavoriteFood(food: FavoriteFoodItem): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteFoodItem.insertAndReturnId(_connection, food)
  }

  /**
   * Same batch behavior as insertAllFoods, applied to favorites.
   */
  public override suspend fun insertAllFavoriteFoods(foods: List<FavoriteFoodItem>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFavoriteFoodItem.insertAndReturnIdsList(_connection, foods)
  }

  /**
   * Removes the row matching meal.id; the count returned by handle is dropped, so a missing row
   * passes silently.
   */
  public override suspend fun deleteMeal(meal: DietMealRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDietMealRecord.handle(_connection, meal)
  }

  public override suspend fun deleteFood(food: DietFoodItem): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDietFoodItem.handle(_connection, food)
  }

  public override suspend fun deleteFavoriteFood(food: FavoriteFoodItem): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFavoriteFoodItem.handle(_connection, food)
  }

  /**
   * updateMeal and updateFood drop the affected-row count, so updating an id that no longer exists
   * changes nothing and raises no error.
   */
  public override suspend fun updateMeal(meal: DietMealRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDietMealRecord.handle(_connection, meal)
  }

  public override suspend fun updateFood(food: DietFoodItem): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDietFoodItem.handle(_connection, food)
  }

  /**
   * Emits the full meal list when collected and again after each change to diet_meal_records;
   * foods are not read here, so food edits do not trigger a new emission.
   */
  public override fun getAllMealRecords(): Flow<List<DietMealRecord>> {
    // date is compared as text, so meals sort by the string form of their date and then by
    // sortOrder within a date; only a date format whose text order matches calendar order gives
    // chronological results.
    val _sql: String = "SELECT * FROM diet_meal_records ORDER BY date ASC, sortOrder ASC"
    return createFlow(__db, false, arrayOf("diet_meal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name, tying the mapping to column names rather than to the
        // table's column order; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "totalCalories")
        val _columnIndexOfTotalProtein: Int = getColumnIndexOrThrow(_stmt, "totalProtein")
        val _columnIndexOfTotalCarbs: Int = getColumnIndexOrThrow(_stmt, "totalCarbs")
        val _columnIndexOfTotalFat: Int = getColumnIndexOrThrow(_stmt, "totalFat")
        val _columnIndexOfRawNote: Int = getColumnIndexOrThrow(_stmt, "rawNote")
        val _result: MutableList<DietMealRecord> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: DietMealRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMealType: MealType
          // An unknown text value throws IllegalArgumentException here and fails the whole query.
          _tmpMealType = __MealType_stringToEnum(_stmt.getText(_columnIndexOfMealType))
          val _tmpTime: String
          _tmpTime = _stmt.getText(_columnIndexOfTime)
          val _tmpSortOrder: Int
          // toInt keeps only the low 32 bits, so a stored 4294967297 would read back as 1; values
          // written through the adapters fit because they start as Int.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpTotalCalories: Double
          _tmpTotalCalories = _stmt.getDouble(_columnIndexOfTotalCalories)
          val _tmpTotalProtein: Double
          _tmpTotalProtein = _stmt.getDouble(_columnIndexOfTotalProtein)
          val _tmpTotalCarbs: Double
          _tmpTotalCarbs = _stmt.getDouble(_columnIndexOfTotalCarbs)
          val _tmpTotalFat: Double
          _tmpTotalFat = _stmt.getDouble(_columnIndexOfTotalFat)
          val _tmpRawNote: String
          _tmpRawNote = _stmt.getText(_columnIndexOfRawNote)
          _item = DietMealRecord(_tmpId,_tmpDate,_tmpMealType,_tmpTime,_tmpSortOrder,_tmpTotalCalories,_tmpTotalProtein,_tmpTotalCarbs,_tmpTotalFat,_tmpRawNote)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getAllMealRecords, but a one-shot read on a read-only connection
   * instead of an observed Flow.
   */
  public override suspend fun getAllMealsSync(): List<DietMealRecord> {
    val _sql: String = "SELECT * FROM diet_meal_records ORDER BY date ASC, sortOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "totalCalories")
        val _columnIndexOfTotalProtein: Int = getColumnIndexOrThrow(_stmt, "totalProtein")
        val _columnIndexOfTotalCarbs: Int = getColumnIndexOrThrow(_stmt, "totalCarbs")
        val _columnIndexOfTotalFat: Int = getColumnIndexOrThrow(_stmt, "totalFat")
        val _columnIndexOfRawNote: Int = getColumnIndexOrThrow(_stmt, "rawNote")
        val _result: MutableList<DietMealRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: DietMealRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMealType: MealType
          _tmpMealType = __MealType_stringToEnum(_stmt.getText(_columnIndexOfMealType))
          val _tmpTime: String
          _tmpTime = _stmt.getText(_columnIndexOfTime)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpTotalCalories: Double
          _tmpTotalCalories = _stmt.getDouble(_columnIndexOfTotalCalories)
          val _tmpTotalProtein: Double
          _tmpTotalProtein = _stmt.getDouble(_columnIndexOfTotalProtein)
          val _tmpTotalCarbs: Double
          _tmpTotalCarbs = _stmt.getDouble(_columnIndexOfTotalCarbs)
          val _tmpTotalFat: Double
          _tmpTotalFat = _stmt.getDouble(_columnIndexOfTotalFat)
          val _tmpRawNote: String
          _tmpRawNote = _stmt.getText(_columnIndexOfRawNote)
          _item = DietMealRecord(_tmpId,_tmpDate,_tmpMealType,_tmpTime,_tmpSortOrder,_tmpTotalCalories,_tmpTotalProtein,_tmpTotalCarbs,_tmpTotalFat,_tmpRawNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every food row of every meal in ascending id order, as its own read, apart from any meal
   * query.
   */
  public override suspend fun getAllFoodsSync(): List<DietFoodItem> {
    val _sql: String = "SELECT * FROM diet_food_items ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPortion: Int = getColumnIndexOrThrow(_stmt, "portion")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<DietFoodItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: DietFoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMealId: Long
          _tmpMealId = _stmt.getLong(_columnIndexOfMealId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPortion: String
          _tmpPortion = _stmt.getText(_columnIndexOfPortion)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double
          _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double
          _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double
          _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = DietFoodItem(_tmpId,_tmpMealId,_tmpName,_tmpPortion,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds each meal of the given date together with its food list and reruns when either table
   * changes, since food edits alter the lists; the true flag runs the body in one transaction, so
   * both passes and the food lookup see the same data.
   */
  public override fun getMealsWithFoodsForDate(date: String): Flow<List<DietMealWithFoods>> {
    // Ties in sortOrder fall back to id, so the order of meals on one date is fully determined.
    val _sql: String = "SELECT * FROM diet_meal_records WHERE date = ? ORDER BY sortOrder ASC, id ASC"
    return createFlow(__db, true, arrayOf("diet_food_items", "diet_meal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, date)
        // date is bound before the column lookups; the same binding serves both passes because
        // reset keeps it.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "totalCalories")
        val _columnIndexOfTotalProtein: Int = getColumnIndexOrThrow(_stmt, "totalProtein")
        val _columnIndexOfTotalCarbs: Int = getColumnIndexOrThrow(_stmt, "totalCarbs")
        val _columnIndexOfTotalFat: Int = getColumnIndexOrThrow(_stmt, "totalFat")
        val _columnIndexOfRawNote: Int = getColumnIndexOrThrow(_stmt, "rawNote")
        // Keys are the meal ids of this date, each starting with an empty list for the relation
        // fetch to fill, so a meal with no foods still ends up with an empty list.
        val _collectionFoods: LongSparseArray<MutableList<DietFoodItem>> = LongSparseArray<MutableList<DietFoodItem>>()
        // First pass reads only the id column to collect keys; an id seen twice is skipped by
        // containsKey.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionFoods.containsKey(_tmpKey)) {
            _collectionFoods.put(_tmpKey, mutableListOf())
          }
        }
        // reset rewinds to before the first row while keeping the bound date, so the second pass
        // walks the same rows again.
        _stmt.reset()
        // Example: meals 3 and 7 on this date give keys {3, 7}; one IN query fetches foods for
        // both and appends each row to the list under its mealId.
        __fetchRelationshipdietFoodItemsAscomDradavelDataDietFoodItem(_connection, _collectionFoods)
        val _result: MutableList<DietMealWithFoods> = mutableListOf()
        // Second pass builds the full meal from each row and pairs it with the list gathered for
        // its id.
        while (_stmt.step()) {
          val _item: DietMealWithFoods
          val _tmpMeal: DietMealRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMealType: MealType
          _tmpMealType = __MealType_stringToEnum(_stmt.getText(_columnIndexOfMealType))
          val _tmpTime: String
          _tmpTime = _stmt.getText(_columnIndexOfTime)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpTotalCalories: Double
          _tmpTotalCalories = _stmt.getDouble(_columnIndexOfTotalCalories)
          val _tmpTotalProtein: Double
          _tmpTotalProtein = _stmt.getDouble(_columnIndexOfTotalProtein)
          val _tmpTotalCarbs: Double
          _tmpTotalCarbs = _stmt.getDouble(_columnIndexOfTotalCarbs)
          val _tmpTotalFat: Double
          _tmpTotalFat = _stmt.getDouble(_columnIndexOfTotalFat)
          val _tmpRawNote: String
          _tmpRawNote = _stmt.getText(_columnIndexOfRawNote)
          _tmpMeal = DietMealRecord(_tmpId,_tmpDate,_tmpMealType,_tmpTime,_tmpSortOrder,_tmpTotalCalories,_tmpTotalProtein,_tmpTotalCarbs,_tmpTotalFat,_tmpRawNote)
          val _tmpFoodsCollection: MutableList<DietFoodItem>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // Every id read here was put in the map during the first pass over the same rows, so the
          // lookup finds a list; the error branch only covers the nullable return of get.
          _tmpFoodsCollection = _collectionFoods.get(_tmpKey_1) ?: error("Required value was null.")
          _item = DietMealWithFoods(_tmpMeal,_tmpFoodsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most one meal for the date and type, or null when none matches; with several
   * matches the query has no ORDER BY, so which one comes back is not fixed by the SQL.
   */
  public override suspend fun getMealByDateAndType(date: String, mealType: MealType): DietMealRecord? {
    val _sql: String = "SELECT * FROM diet_meal_records WHERE date = ? AND mealType = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, date)
        _argIndex = 2
        // The type is matched by the same enum-name text that the adapters store.
        _stmt.bindText(_argIndex, __MealType_enumToString(mealType))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "totalCalories")
        val _columnIndexOfTotalProtein: Int = getColumnIndexOrThrow(_stmt, "totalProtein")
        val _columnIndexOfTotalCarbs: Int = getColumnIndexOrThrow(_stmt, "totalCarbs")
        val _columnIndexOfTotalFat: Int = getColumnIndexOrThrow(_stmt, "totalFat")
        val _columnIndexOfRawNote: Int = getColumnIndexOrThrow(_stmt, "rawNote")
        val _result: DietMealRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMealType: MealType
          _tmpMealType = __MealType_stringToEnum(_stmt.getText(_columnIndexOfMealType))
          val _tmpTime: String
          _tmpTime = _stmt.getText(_columnIndexOfTime)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpTotalCalories: Double
          _tmpTotalCalories = _stmt.getDouble(_columnIndexOfTotalCalories)
          val _tmpTotalProtein: Double
          _tmpTotalProtein = _stmt.getDouble(_columnIndexOfTotalProtein)
          val _tmpTotalCarbs: Double
          _tmpTotalCarbs = _stmt.getDouble(_columnIndexOfTotalCarbs)
          val _tmpTotalFat: Double
          _tmpTotalFat = _stmt.getDouble(_columnIndexOfTotalFat)
          val _tmpRawNote: String
          _tmpRawNote = _stmt.getText(_columnIndexOfRawNote)
          _result = DietMealRecord(_tmpId,_tmpDate,_tmpMealType,_tmpTime,_tmpSortOrder,_tmpTotalCalories,_tmpTotalProtein,_tmpTotalCarbs,_tmpTotalFat,_tmpRawNote)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same rows and order as getMealsWithFoodsForDate but without foods, as a single read rather
   * than a Flow.
   */
  public override suspend fun getMealsForDateSync(date: String): List<DietMealRecord> {
    val _sql: String = "SELECT * FROM diet_meal_records WHERE date = ? ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfTotalCalories: Int = getColumnIndexOrThrow(_stmt, "totalCalories")
        val _columnIndexOfTotalProtein: Int = getColumnIndexOrThrow(_stmt, "totalProtein")
        val _columnIndexOfTotalCarbs: Int = getColumnIndexOrThrow(_stmt, "totalCarbs")
        val _columnIndexOfTotalFat: Int = getColumnIndexOrThrow(_stmt, "totalFat")
        val _columnIndexOfRawNote: Int = getColumnIndexOrThrow(_stmt, "rawNote")
        val _result: MutableList<DietMealRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: DietMealRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpMealType: MealType
          _tmpMealType = __MealType_stringToEnum(_stmt.getText(_columnIndexOfMealType))
          val _tmpTime: String
          _tmpTime = _stmt.getText(_columnIndexOfTime)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpTotalCalories: Double
          _tmpTotalCalories = _stmt.getDouble(_columnIndexOfTotalCalories)
          val _tmpTotalProtein: Double
          _tmpTotalProtein = _stmt.getDouble(_columnIndexOfTotalProtein)
          val _tmpTotalCarbs: Double
          _tmpTotalCarbs = _stmt.getDouble(_columnIndexOfTotalCarbs)
          val _tmpTotalFat: Double
          _tmpTotalFat = _stmt.getDouble(_columnIndexOfTotalFat)
          val _tmpRawNote: String
          _tmpRawNote = _stmt.getText(_columnIndexOfRawNote)
          _item = DietMealRecord(_tmpId,_tmpDate,_tmpMealType,_tmpTime,_tmpSortOrder,_tmpTotalCalories,_tmpTotalProtein,_tmpTotalCarbs,_tmpTotalFat,_tmpRawNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Foods of one meal ordered by sortOrder, with id breaking ties; a mealId with no foods gives an
   * empty list.
   */
  public override suspend fun getFoodsForMealSync(mealId: Long): List<DietFoodItem> {
    val _sql: String = "SELECT * FROM diet_food_items WHERE mealId = ? ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, mealId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPortion: Int = getColumnIndexOrThrow(_stmt, "portion")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<DietFoodItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: DietFoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMealId: Long
          _tmpMealId = _stmt.getLong(_columnIndexOfMealId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPortion: String
          _tmpPortion = _stmt.getText(_columnIndexOfPortion)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double
          _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double
          _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double
          _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = DietFoodItem(_tmpId,_tmpMealId,_tmpName,_tmpPortion,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each date once, highest text value first, counting only meals whose totalCalories is
   * above 0; a date whose meals all total 0 is left out.
   */
  public override fun getAllRecordedDietDates(): Flow<List<String>> {
    val _sql: String = "SELECT DISTINCT date FROM diet_meal_records WHERE totalCalories > 0 ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("diet_meal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Index 0 is the only selected column, so no lookup by name is needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Favorites are ordered by id descending, so the highest id comes first; no other column affects
   * the order.
   */
  public override fun getAllFavoriteFoods(): Flow<List<FavoriteFoodItem>> {
    val _sql: String = "SELECT * FROM favorite_food_items ORDER BY id DESC"
    return createFlow(__db, false, arrayOf("favorite_food_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPortion: Int = getColumnIndexOrThrow(_stmt, "portion")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: MutableList<FavoriteFoodItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPortion: String
          _tmpPortion = _stmt.getText(_columnIndexOfPortion)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double
          _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double
          _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double
          _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          _item = FavoriteFoodItem(_tmpId,_tmpName,_tmpPortion,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpCreatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same list and order as getAllFavoriteFoods.
   */
  public override suspend fun getAllFavoriteFoodsSync(): List<FavoriteFoodItem> {
    val _sql: String = "SELECT * FROM favorite_food_items ORDER BY id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPortion: Int = getColumnIndexOrThrow(_stmt, "portion")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: MutableList<FavoriteFoodItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteFoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPortion: String
          _tmpPortion = _stmt.getText(_columnIndexOfPortion)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double
          _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double
          _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double
          _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          _item = FavoriteFoodItem(_tmpId,_tmpName,_tmpPortion,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpCreatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears every food row of every meal; meal rows remain, and their stored totals are not changed
   * by this call.
   */
  public override suspend fun deleteAllFoods() {
    val _sql: String = "DELETE FROM diet_food_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties diet_meal_records in one statement; their food rows go with them through the cascade
   * on mealId.
   */
  public override suspend fun deleteAllMeals() {
    val _sql: String = "DELETE FROM diet_meal_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This statement names only diet_meal_records; foods with this mealId go with the meal through
   * the cascade.
   */
  public override suspend fun deleteMealById(mealId: Long) {
    val _sql: String = "DELETE FROM diet_meal_records WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, mealId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes only the foods of one meal and leaves the meal row in place; a mealId with no foods
   * deletes nothing.
   */
  public override suspend fun deleteFoodsForMeal(mealId: Long) {
    val _sql: String = "DELETE FROM diet_food_items WHERE mealId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, mealId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id alone; deleteFavoriteFood takes a whole entity but also matches only on its id.
   */
  public override suspend fun deleteFavoriteFoodById(id: Long) {
    val _sql: String = "DELETE FROM favorite_food_items WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the favorites table; meals and foods are untouched.
   */
  public override suspend fun deleteAllFavoriteFoods() {
    val _sql: String = "DELETE FROM favorite_food_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes each enum constant as its exact name; this text and the strings in
   * __MealType_stringToEnum must match one to one or stored rows stop reading back.
   */
  private fun __MealType_enumToString(_value: MealType): String = when (_value) {
    MealType.BREAKFAST -> "BREAKFAST"
    MealType.MORNING_SNACK -> "MORNING_SNACK"
    MealType.LUNCH -> "LUNCH"
    MealType.AFTERNOON_SNACK -> "AFTERNOON_SNACK"
    MealType.DINNER -> "DINNER"
    MealType.NIGHT_SNACK -> "NIGHT_SNACK"
  }

  /**
   * Reverse of __MealType_enumToString: the match is exact and case-sensitive, so a lowercase
   * lunch throws instead of mapping to LUNCH.
   */
  private fun __MealType_stringToEnum(_value: String): MealType = when (_value) {
    "BREAKFAST" -> MealType.BREAKFAST
    "MORNING_SNACK" -> MealType.MORNING_SNACK
    "LUNCH" -> MealType.LUNCH
    "AFTERNOON_SNACK" -> MealType.AFTERNOON_SNACK
    "DINNER" -> MealType.DINNER
    "NIGHT_SNACK" -> MealType.NIGHT_SNACK
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Fills the lists in _map with food rows whose mealId is among its keys; keys with no matching
   * foods keep their empty lists.
   */
  private fun __fetchRelationshipdietFoodItemsAscomDradavelDataDietFoodItem(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<DietFoodItem>>) {
    // No keys means no meals, so no query is built.
    if (_map.isEmpty()) {
      return
    }
    // Above 999 keys the map is split into chunks of at most 999, each handled by a recursive
    // call, keeping bound parameters within SQLite's default limit; for example, 2500 keys run as
    // 999, 999 and 502.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipdietFoodItemsAscomDradavelDataDietFoodItem(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`mealId`,`name`,`portion`,`calories`,`protein`,`carbs`,`fat`,`sortOrder` FROM `diet_food_items` WHERE `mealId` IN (")
    val _inputSize: Int = _map.size()
    // One placeholder per key, comma separated, so 3 keys give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the map's key order, with parameters numbered from 1.
    for (i in 0..<_map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // Without a mealId column in the result, the lists stay empty rather than throwing.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "mealId")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed indices follow the explicit column list in the SELECT above, so that list and
      // these numbers must change together.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfMealId: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfPortion: Int = 3
      val _columnIndexOfCalories: Int = 4
      val _columnIndexOfProtein: Int = 5
      val _columnIndexOfCarbs: Int = 6
      val _columnIndexOfFat: Int = 7
      val _columnIndexOfSortOrder: Int = 8
      // No ORDER BY is used, so foods within a list arrive in the order SQLite yields them, not by
      // sortOrder.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<DietFoodItem>? = _map.get(_tmpKey)
        // A row is added only when its mealId is a key of this map.
        if (_tmpRelation != null) {
          val _item_1: DietFoodItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMealId: Long
          _tmpMealId = _stmt.getLong(_columnIndexOfMealId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPortion: String
          _tmpPortion = _stmt.getText(_columnIndexOfPortion)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double
          _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double
          _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double
          _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item_1 = DietFoodItem(_tmpId,_tmpMealId,_tmpName,_tmpPortion,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpSortOrder)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are required, because meal types are converted by the private helpers
     * above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
