/*
 * Stores and reads sleep records in the sleep_records table through Room. The constructor builds
 * three statement adapters over the given database: an insert that replaces on conflict, an insert
 * that aborts on conflict, and a delete keyed by id. Each suspend method runs its SQL through
 * performSuspending, with writes on a connection inside a transaction and reads on a read-only
 * connection without one. The two Flow methods wrap the same queries in createFlow, so they run
 * again whenever sleep_records changes. Reads map rows to SleepRecord by looking up column
 * positions by name, and each prepared statement is closed in a finally block.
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
 * Implements SleepDao over a single RoomDatabase, with no mutable state: all four fields are set
 * once in init and only read afterwards.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SleepDao_Impl(
  __db: RoomDatabase,
) : SleepDao {
  /**
   * Supplies the connections for every method, whether through performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Backs insertOrUpdateSleepRecord.
   */
  private val __insertAdapterOfSleepRecord: EntityInsertAdapter<SleepRecord>

  /**
   * Backs insertAll, and differs from the first adapter only in its conflict clause.
   */
  private val __insertAdapterOfSleepRecord_1: EntityInsertAdapter<SleepRecord>

  /**
   * Backs deleteSleepRecord.
   */
  private val __deleteAdapterOfSleepRecord: EntityDeleteOrUpdateAdapter<SleepRecord>
  /**
   * Each bind fills placeholders in the column order that its createQuery lists, so changing one
   * without the other writes values into the wrong columns.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSleepRecord = object : EntityInsertAdapter<SleepRecord>() {
      // The unique index on date makes OR REPLACE drop the row already stored for the same date, so
      // a second save for a date overwrites the first.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sleep_records` (`id`,`date`,`bedtime`,`wakeTime`,`durationMinutes`,`mentalState`,`note`,`updatedTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Position 1 feeds nullif(?, 0), so a record carrying id 0 is stored with a NULL id and gets
      // one from the database, while any other id is written as given.
      protected override fun bind(statement: SQLiteStatement, entity: SleepRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindText(3, entity.bedtime)
        statement.bindText(4, entity.wakeTime)
        // Int fields are widened to Long because SQLite integers are 64-bit.
        statement.bindLong(5, entity.durationMinutes.toLong())
        statement.bindLong(6, entity.mentalState.toLong())
        statement.bindText(7, entity.note)
        statement.bindLong(8, entity.updatedTimestamp)
      }
    }
    this.__insertAdapterOfSleepRecord_1 = object : EntityInsertAdapter<SleepRecord>() {
      // The plain @Insert: a clash on id or date aborts the statement.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sleep_records` (`id`,`date`,`bedtime`,`wakeTime`,`durationMinutes`,`mentalState`,`note`,`updatedTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Binding is the same as in the replacing adapter, so both adapters write identical rows and
      // differ only in how a clash is handled.
      protected override fun bind(statement: SQLiteStatement, entity: SleepRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        statement.bindText(3, entity.bedtime)
        statement.bindText(4, entity.wakeTime)
        statement.bindLong(5, entity.durationMinutes.toLong())
        statement.bindLong(6, entity.mentalState.toLong())
        statement.bindText(7, entity.note)
        statement.bindLong(8, entity.updatedTimestamp)
      }
    }
    // Only the id is bound, so every other field of the passed record is ignored, and a record
    // whose id matches no row deletes nothing.
    this.__deleteAdapterOfSleepRecord = object : EntityDeleteOrUpdateAdapter<SleepRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `sleep_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SleepRecord) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId: a newly assigned id for a record passed with id 0,
   * or the same id, for example 7, when row 7 was replaced. It runs as a write in a transaction
   * (isReadOnly false, inTransaction true).
   */
  public override suspend fun insertOrUpdateSleepRecord(record: SleepRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSleepRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * One transaction: a conflicting record rolls back the whole list.
   */
  public override suspend fun insertAll(records: List<SleepRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSleepRecord_1.insert(_connection, records)
  }

  /**
   * The row count from handle is dropped, so the caller cannot tell whether a row was actually
   * removed.
   */
  public override suspend fun deleteSleepRecord(record: SleepRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSleepRecord.handle(_connection, record)
  }

  /**
   * Runs a one-shot lookup on a read-only connection without a transaction, and returns null when
   * no row's date text equals the argument exactly.
   */
  public override suspend fun getSleepRecordByDate(date: String): SleepRecord? {
    val _sql: String = "SELECT * FROM sleep_records WHERE date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // Columns are found by name, so the column order of SELECT * does not matter, and a
        // missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfBedtime: Int = getColumnIndexOrThrow(_stmt, "bedtime")
        val _columnIndexOfWakeTime: Int = getColumnIndexOrThrow(_stmt, "wakeTime")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfMentalState: Int = getColumnIndexOrThrow(_stmt, "mentalState")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _result: SleepRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpBedtime: String
          _tmpBedtime = _stmt.getText(_columnIndexOfBedtime)
          val _tmpWakeTime: String
          _tmpWakeTime = _stmt.getText(_columnIndexOfWakeTime)
          val _tmpDurationMinutes: Int
          // durationMinutes is read as a 64-bit integer and narrowed with toInt, which keeps only
          // the low 32 bits, and mentalState is handled the same way.
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpMentalState: Int
          _tmpMentalState = _stmt.getLong(_columnIndexOfMentalState).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          _result = SleepRecord(_tmpId,_tmpDate,_tmpBedtime,_tmpWakeTime,_tmpDurationMinutes,_tmpMentalState,_tmpNote,_tmpUpdatedTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same query and mapping as getSleepRecordByDate, but createFlow runs it again after
   * any write to sleep_records and emits null while no record has that date.
   */
  public override fun getSleepRecordByDateFlow(date: String): Flow<SleepRecord?> {
    val _sql: String = "SELECT * FROM sleep_records WHERE date = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("sleep_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfBedtime: Int = getColumnIndexOrThrow(_stmt, "bedtime")
        val _columnIndexOfWakeTime: Int = getColumnIndexOrThrow(_stmt, "wakeTime")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfMentalState: Int = getColumnIndexOrThrow(_stmt, "mentalState")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _result: SleepRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpBedtime: String
          _tmpBedtime = _stmt.getText(_columnIndexOfBedtime)
          val _tmpWakeTime: String
          _tmpWakeTime = _stmt.getText(_columnIndexOfWakeTime)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpMentalState: Int
          _tmpMentalState = _stmt.getLong(_columnIndexOfMentalState).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          _result = SleepRecord(_tmpId,_tmpDate,_tmpBedtime,_tmpWakeTime,_tmpDurationMinutes,_tmpMentalState,_tmpNote,_tmpUpdatedTimestamp)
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
   * Emits every record and sends a new list after each change to sleep_records; an empty table
   * gives an empty list, not null.
   */
  public override fun getAllSleepRecordsFlow(): Flow<List<SleepRecord>> {
    // date is sorted as text, so DESC puts the newest first only when dates are stored year-first
    // with fixed-width fields.
    val _sql: String = "SELECT * FROM sleep_records ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("sleep_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfBedtime: Int = getColumnIndexOrThrow(_stmt, "bedtime")
        val _columnIndexOfWakeTime: Int = getColumnIndexOrThrow(_stmt, "wakeTime")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfMentalState: Int = getColumnIndexOrThrow(_stmt, "mentalState")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _result: MutableList<SleepRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: SleepRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpBedtime: String
          _tmpBedtime = _stmt.getText(_columnIndexOfBedtime)
          val _tmpWakeTime: String
          _tmpWakeTime = _stmt.getText(_columnIndexOfWakeTime)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpMentalState: Int
          _tmpMentalState = _stmt.getLong(_columnIndexOfMentalState).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          _item = SleepRecord(_tmpId,_tmpDate,_tmpBedtime,_tmpWakeTime,_tmpDurationMinutes,_tmpMentalState,_tmpNote,_tmpUpdatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Does a one-shot read of the same list that getAllSleepRecordsFlow emits, on a read-only
   * connection.
   */
  public override suspend fun getAllSleepRecordsSync(): List<SleepRecord> {
    val _sql: String = "SELECT * FROM sleep_records ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfBedtime: Int = getColumnIndexOrThrow(_stmt, "bedtime")
        val _columnIndexOfWakeTime: Int = getColumnIndexOrThrow(_stmt, "wakeTime")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfMentalState: Int = getColumnIndexOrThrow(_stmt, "mentalState")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfUpdatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "updatedTimestamp")
        val _result: MutableList<SleepRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: SleepRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpBedtime: String
          _tmpBedtime = _stmt.getText(_columnIndexOfBedtime)
          val _tmpWakeTime: String
          _tmpWakeTime = _stmt.getText(_columnIndexOfWakeTime)
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpMentalState: Int
          _tmpMentalState = _stmt.getLong(_columnIndexOfMentalState).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpUpdatedTimestamp: Long
          _tmpUpdatedTimestamp = _stmt.getLong(_columnIndexOfUpdatedTimestamp)
          _item = SleepRecord(_tmpId,_tmpDate,_tmpBedtime,_tmpWakeTime,_tmpDurationMinutes,_tmpMentalState,_tmpNote,_tmpUpdatedTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row whose date equals the argument, and leaves the table unchanged when none
   * match.
   */
  public override suspend fun deleteSleepRecordByDate(date: String): Unit {
    val _sql: String = "DELETE FROM sleep_records WHERE date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // A single step runs the DELETE to completion, and its result is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties sleep_records in one write transaction, after which open flows emit an empty list or
   * null.
   */
  public override suspend fun deleteAllSleepRecords(): Unit {
    val _sql: String = "DELETE FROM sleep_records"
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
