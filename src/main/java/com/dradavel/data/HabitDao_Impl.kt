/*
 * Implements HabitDao over two SQLite tables through Room. Insert, delete and update adapters are
 * built once in init and reused by the suspend write methods. Each query method prepares its own
 * statement, maps every row to a Habit or HabitCheckIn by looked-up column index, and closes the
 * statement in a finally block. Writes run in a transaction on a writable connection, while the
 * one-shot reads run read-only without a transaction. Each Flow-returning read names the table it
 * watches, so a write to that table through this database makes the flow run its query again and
 * emit a fresh list.
 */
package com.dradavel.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Tables habits and habit_check_ins, the names createAllTables gives them; the DAO's query text
 * says habit_checkins. With foreign keys on, deleting a habit also removes its check-ins through
 * the cascade.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class HabitDao_Impl(
  __db: RoomDatabase,
) : HabitDao {
  /**
   * The database that every adapter call and query runs against.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertHabit and insertAllHabits.
   */
  private val __insertAdapterOfHabit: EntityInsertAdapter<Habit>

  /**
   * Shared by insertCheckIn and insertAllCheckIns.
   */
  private val __insertAdapterOfHabitCheckIn: EntityInsertAdapter<HabitCheckIn>

  /**
   * Deletes by key alone; used by deleteHabit.
   */
  private val __deleteAdapterOfHabit: EntityDeleteOrUpdateAdapter<Habit>

  /**
   * Rewrites every column of the row with the matching id; used by updateHabit.
   */
  private val __updateAdapterOfHabit: EntityDeleteOrUpdateAdapter<Habit>
  /**
   * An adapter keeps only its SQL text and bind order, so one instance of each is built here and
   * reused by every call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfHabit = object : EntityInsertAdapter<Habit>() {
      // The plain @Insert: an id already stored aborts the statement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `habits` (`id`,`name`,`icon`,`colorHex`,`quote`,`frequency`,`targetDaysPerWeek`,`section`,`startDate`,`isArchived`,`sortOrder`,`createdTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Habit) {
        // An id of 0 turns into NULL through nullif(?, 0), which lets SQLite choose a new id. Any
        // other id is stored as given.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.icon)
        statement.bindText(4, entity.colorHex)
        statement.bindText(5, entity.quote)
        statement.bindText(6, entity.frequency)
        // SQLiteStatement binds integers only as Long, so Int fields are widened.
        statement.bindLong(7, entity.targetDaysPerWeek.toLong())
        statement.bindText(8, entity.section)
        statement.bindText(9, entity.startDate)
        // SQLite has no boolean type: true is stored as 1 and false as 0, and the readers below
        // turn any nonzero value back into true.
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.sortOrder.toLong())
        statement.bindLong(12, entity.createdTimestamp)
      }
    }
    this.__insertAdapterOfHabitCheckIn = object : EntityInsertAdapter<HabitCheckIn>() {
      // A second check-in for the same habit and date breaks the unique (habitId, date) index and
      // aborts.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `habit_check_ins` (`id`,`habitId`,`date`,`timestamp`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HabitCheckIn) {
        // Same nullif(?, 0) handling as for habits, so an id of 0 asks for a new one.
        statement.bindLong(1, entity.id)
        // Links the check-in to a row of habits by that row's id.
        statement.bindLong(2, entity.habitId)
        statement.bindText(3, entity.date)
        statement.bindLong(4, entity.timestamp)
      }
    }
    // Only the id is bound, so the other fields of the Habit passed in do not matter.
    this.__deleteAdapterOfHabit = object : EntityDeleteOrUpdateAdapter<Habit>() {
      protected override fun createQuery(): String = "DELETE FROM `habits` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Habit) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfHabit = object : EntityDeleteOrUpdateAdapter<Habit>() {
      // The id is also in the SET list and bound from the same value, so the key itself stays as
      // it was.
      protected override fun createQuery(): String = "UPDATE OR ABORT `habits` SET `id` = ?,`name` = ?,`icon` = ?,`colorHex` = ?,`quote` = ?,`frequency` = ?,`targetDaysPerWeek` = ?,`section` = ?,`startDate` = ?,`isArchived` = ?,`sortOrder` = ?,`createdTimestamp` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Habit) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.icon)
        statement.bindText(4, entity.colorHex)
        statement.bindText(5, entity.quote)
        statement.bindText(6, entity.frequency)
        statement.bindLong(7, entity.targetDaysPerWeek.toLong())
        statement.bindText(8, entity.section)
        statement.bindText(9, entity.startDate)
        val _tmp: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.sortOrder.toLong())
        statement.bindLong(12, entity.createdTimestamp)
        // Position 13 fills the WHERE id. A Habit whose id matches no row updates nothing and
        // raises no error.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the id of the new row.
   */
  public override suspend fun insertHabit(habit: Habit): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfHabit.insertAndReturnId(_connection, habit)
    _result
  }

  /**
   * Returns the ids in the order of the input list. All rows go in within one transaction, so if
   * one row aborts, the exception leaves the call and none of that list's rows are kept.
   */
  public override suspend fun insertAllHabits(habits: List<Habit>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfHabit.insertAndReturnIdsList(_connection, habits)
    _result
  }

  /**
   * Returns the id of the new check-in.
   */
  public override suspend fun insertCheckIn(checkIn: HabitCheckIn): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfHabitCheckIn.insertAndReturnId(_connection, checkIn)
    _result
  }

  /**
   * Same single-transaction batch as insertAllHabits, but the ids are not returned.
   */
  public override suspend fun insertAllCheckIns(checkIns: List<HabitCheckIn>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHabitCheckIn.insert(_connection, checkIns)
  }

  /**
   * Returns nothing, so a caller cannot tell whether a row was removed.
   */
  public override suspend fun deleteHabit(habit: Habit): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHabit.handle(_connection, habit)
  }

  /**
   * Matches by id only; a Habit with no stored row is not inserted.
   */
  public override suspend fun updateHabit(habit: Habit): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHabit.handle(_connection, habit)
  }

  /**
   * Emits all habits, archived ones included, ordered by sortOrder with creation time breaking
   * ties. It emits again after each change to habits.
   */
  public override fun getAllHabits(): Flow<List<Habit>> {
    val _sql: String = "SELECT * FROM habits ORDER BY sortOrder ASC, createdTimestamp ASC"
    // false means the query runs without a transaction; the table array is what the flow watches
    // for changes.
    return createFlow(__db, false, arrayOf("habits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by column name, so the column order of SELECT * does not matter. A
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfQuote: Int = getColumnIndexOrThrow(_stmt, "quote")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetDaysPerWeek: Int = getColumnIndexOrThrow(_stmt, "targetDaysPerWeek")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: MutableList<Habit> = mutableListOf()
        // step() moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: Habit
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpColorHex: String
          _tmpColorHex = _stmt.getText(_columnIndexOfColorHex)
          val _tmpQuote: String
          _tmpQuote = _stmt.getText(_columnIndexOfQuote)
          val _tmpFrequency: String
          _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
          val _tmpTargetDaysPerWeek: Int
          // Stored integers come back as Long and are narrowed to Int.
          _tmpTargetDaysPerWeek = _stmt.getLong(_columnIndexOfTargetDaysPerWeek).toInt()
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          // The arguments are positional and must follow the order of Habit's constructor
          // parameters.
          _item = Habit(_tmpId,_tmpName,_tmpIcon,_tmpColorHex,_tmpQuote,_tmpFrequency,_tmpTargetDaysPerWeek,_tmpSection,_tmpStartDate,_tmpIsArchived,_tmpSortOrder,_tmpCreatedTimestamp)
          _result.add(_item)
        }
        // This list is what this run of the flow emits; an empty table emits an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping and order as getAllHabits, limited to rows whose isArchived is 0.
   */
  public override fun getAllActiveHabits(): Flow<List<Habit>> {
    val _sql: String = "SELECT * FROM habits WHERE isArchived = 0 ORDER BY sortOrder ASC, createdTimestamp ASC"
    return createFlow(__db, false, arrayOf("habits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfQuote: Int = getColumnIndexOrThrow(_stmt, "quote")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetDaysPerWeek: Int = getColumnIndexOrThrow(_stmt, "targetDaysPerWeek")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: MutableList<Habit> = mutableListOf()
        while (_stmt.step()) {
          val _item: Habit
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpColorHex: String
          _tmpColorHex = _stmt.getText(_columnIndexOfColorHex)
          val _tmpQuote: String
          _tmpQuote = _stmt.getText(_columnIndexOfQuote)
          val _tmpFrequency: String
          _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
          val _tmpTargetDaysPerWeek: Int
          _tmpTargetDaysPerWeek = _stmt.getLong(_columnIndexOfTargetDaysPerWeek).toInt()
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          _item = Habit(_tmpId,_tmpName,_tmpIcon,_tmpColorHex,_tmpQuote,_tmpFrequency,_tmpTargetDaysPerWeek,_tmpSection,_tmpStartDate,_tmpIsArchived,_tmpSortOrder,_tmpCreatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot lookup on a read-only connection without a transaction.
   */
  public override suspend fun getHabitById(id: Long): Habit? {
    val _sql: String = "SELECT * FROM habits WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding positions start at 1.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfQuote: Int = getColumnIndexOrThrow(_stmt, "quote")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetDaysPerWeek: Int = getColumnIndexOrThrow(_stmt, "targetDaysPerWeek")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: Habit?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpColorHex: String
          _tmpColorHex = _stmt.getText(_columnIndexOfColorHex)
          val _tmpQuote: String
          _tmpQuote = _stmt.getText(_columnIndexOfQuote)
          val _tmpFrequency: String
          _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
          val _tmpTargetDaysPerWeek: Int
          _tmpTargetDaysPerWeek = _stmt.getLong(_columnIndexOfTargetDaysPerWeek).toInt()
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          _result = Habit(_tmpId,_tmpName,_tmpIcon,_tmpColorHex,_tmpQuote,_tmpFrequency,_tmpTargetDaysPerWeek,_tmpSection,_tmpStartDate,_tmpIsArchived,_tmpSortOrder,_tmpCreatedTimestamp)
        } else {
          // No matching row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single snapshot of the query that getAllHabits observes, for callers that need the list once
   * rather than as a stream.
   */
  public override suspend fun getAllHabitsSync(): List<Habit> {
    val _sql: String = "SELECT * FROM habits ORDER BY sortOrder ASC, createdTimestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfQuote: Int = getColumnIndexOrThrow(_stmt, "quote")
        val _columnIndexOfFrequency: Int = getColumnIndexOrThrow(_stmt, "frequency")
        val _columnIndexOfTargetDaysPerWeek: Int = getColumnIndexOrThrow(_stmt, "targetDaysPerWeek")
        val _columnIndexOfSection: Int = getColumnIndexOrThrow(_stmt, "section")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _result: MutableList<Habit> = mutableListOf()
        while (_stmt.step()) {
          val _item: Habit
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpColorHex: String
          _tmpColorHex = _stmt.getText(_columnIndexOfColorHex)
          val _tmpQuote: String
          _tmpQuote = _stmt.getText(_columnIndexOfQuote)
          val _tmpFrequency: String
          _tmpFrequency = _stmt.getText(_columnIndexOfFrequency)
          val _tmpTargetDaysPerWeek: Int
          _tmpTargetDaysPerWeek = _stmt.getLong(_columnIndexOfTargetDaysPerWeek).toInt()
          val _tmpSection: String
          _tmpSection = _stmt.getText(_columnIndexOfSection)
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpIsArchived: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          _tmpIsArchived = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          _item = Habit(_tmpId,_tmpName,_tmpIcon,_tmpColorHex,_tmpQuote,_tmpFrequency,_tmpTargetDaysPerWeek,_tmpSection,_tmpStartDate,_tmpIsArchived,_tmpSortOrder,_tmpCreatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The date is bound as text and compared exactly, so it must match the stored text. Rows come in
   * timestamp order.
   */
  public override fun getCheckInsForDate(date: String): Flow<List<HabitCheckIn>> {
    val _sql: String = "SELECT * FROM habit_check_ins WHERE date = ? ORDER BY timestamp ASC"
    // Watches only habit_check_ins, so a change to habits alone does not re-run this query.
    return createFlow(__db, false, arrayOf("habit_check_ins")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest first by comparing the date text, which follows calendar order only for a fixed-width
   * format such as yyyy-MM-dd.
   */
  public override fun getCheckInsForHabit(habitId: Long): Flow<List<HabitCheckIn>> {
    val _sql: String = "SELECT * FROM habit_check_ins WHERE habitId = ? ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("habit_check_ins")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, habitId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with the same filter and order as getCheckInsForHabit.
   */
  public override suspend fun getCheckInsForHabitSync(habitId: Long): List<HabitCheckIn> {
    val _sql: String = "SELECT * FROM habit_check_ins WHERE habitId = ? ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, habitId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with the same filter and order as getCheckInsForDate.
   */
  public override suspend fun getCheckInsForDateSync(date: String): List<HabitCheckIn> {
    val _sql: String = "SELECT * FROM habit_check_ins WHERE date = ? ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every check-in of every habit, emitted again after each change to habit_check_ins.
   */
  public override fun getAllCheckIns(): Flow<List<HabitCheckIn>> {
    val _sql: String = "SELECT * FROM habit_check_ins ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("habit_check_ins")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot of all check-ins in the same order as getAllCheckIns.
   */
  public override suspend fun getAllCheckInsSync(): List<HabitCheckIn> {
    val _sql: String = "SELECT * FROM habit_check_ins ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHabitId: Int = getColumnIndexOrThrow(_stmt, "habitId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<HabitCheckIn> = mutableListOf()
        while (_stmt.step()) {
          val _item: HabitCheckIn
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHabitId: Long
          _tmpHabitId = _stmt.getLong(_columnIndexOfHabitId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = HabitCheckIn(_tmpId,_tmpHabitId,_tmpDate,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the isArchived column. Flows over habits then run again, so getAllActiveHabits
   * drops the habit or shows it again.
   */
  public override suspend fun setHabitArchived(id: Long, isArchived: Boolean): Unit {
    // isArchived is bound as 1 or 0 at position 1 and the id at 2.
    val _sql: String = "UPDATE habits SET isArchived = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isArchived) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // Runs the update. The count of changed rows is not read, so an unknown id passes without
        // notice.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties habits in one statement, inside a transaction; the statement itself names no other
   * table.
   */
  public override suspend fun deleteAllHabits(): Unit {
    val _sql: String = "DELETE FROM habits"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // step runs the DELETE; it yields no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one habit's check-ins on one date; if there are none, nothing happens.
   */
  public override suspend fun deleteCheckIn(habitId: Long, date: String): Unit {
    val _sql: String = "DELETE FROM habit_check_ins WHERE habitId = ? AND date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, habitId)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every check-in of one habit but leaves the habit's row.
   */
  public override suspend fun deleteCheckInsForHabit(habitId: Long): Unit {
    val _sql: String = "DELETE FROM habit_check_ins WHERE habitId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, habitId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties habit_check_ins; the habits table is untouched.
   */
  public override suspend fun deleteAllCheckIns(): Unit {
    val _sql: String = "DELETE FROM habit_check_ins"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty: every column here is a plain Long, Int, Double, Boolean or String, so no type
     * converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
