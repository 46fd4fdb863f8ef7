/*
 * Maps WorkoutSession objects to rows of the workout_sessions SQLite table through Room's
 * connection API, and maps rows back. Writes go through three adapters built once in init. Each
 * adapter holds a fixed SQL text and a bind step that copies the entity's ten fields into numbered
 * parameters, and performSuspending runs it on a writable connection inside a transaction. Reads
 * prepare a SELECT *, look up each column's index by name, step through the rows, build one
 * WorkoutSession per row and close the statement in a finally block. Flow-returning queries are
 * registered on workout_sessions through createFlow so they run again after writes, while the
 * suspend readers run once on a read-only connection.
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
 * The table is workout_sessions, the name createAllTables gives it; the DAO's query text says
 * workout_session.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class WorkoutSessionDao_Impl(
  __db: RoomDatabase,
) : WorkoutSessionDao {
  /**
   * Database handle shared by every method; each call gets its connection from performSuspending
   * or createFlow, and the class keeps no connection of its own.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by insert; createQuery's column list and the parameter numbers in bind
   * must stay in the same order, or fields land in the wrong columns.
   */
  private val __insertAdapterOfWorkoutSession: EntityInsertAdapter<WorkoutSession>

  /**
   * Used by delete; only the entity's id is bound, so its other fields have no effect on which row
   * is removed.
   */
  private val __deleteAdapterOfWorkoutSession: EntityDeleteOrUpdateAdapter<WorkoutSession>

  /**
   * Used by update; it finds the row by the entity's id and overwrites every column, including
   * ones the caller did not change.
   */
  private val __updateAdapterOfWorkoutSession: EntityDeleteOrUpdateAdapter<WorkoutSession>
  init {
    // The constructor parameter has the same name as the field, so without this. the name would
    // refer to the parameter and the field would stay unassigned.
    this.__db = __db
    this.__insertAdapterOfWorkoutSession = object : EntityInsertAdapter<WorkoutSession>() {
      // An id of 0 goes in as NULL, so SQLite picks a new id. A row with a stored id is ignored,
      // so no stored session (and none of its sets) is deleted.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `workout_sessions` (`id`,`date`,`isRestDay`,`dayId`,`dayName`,`status`,`startTime`,`endTime`,`totalVolumeKg`,`totalSetsCompleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Room numbers parameters from 1, so each bindX index here matches a position in the VALUES
      // list; swapping two lines writes a field into the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSession) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // turn any nonzero value back into true.
        val _tmp: Int = if (entity.isRestDay) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmpDayId: Long? = entity.dayId
        // A missing day is stored as SQL NULL rather than 0, which lets the readers tell it apart
        // from a real day id through isNull.
        if (_tmpDayId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDayId)
        }
        statement.bindText(5, entity.dayName)
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.startTime)
        statement.bindLong(8, entity.endTime)
        statement.bindDouble(9, entity.totalVolumeKg)
        // The Int count is widened to Long for binding; every reader narrows it back with toInt().
        statement.bindLong(10, entity.totalSetsCompleted.toLong())
      }
    }
    this.__deleteAdapterOfWorkoutSession = object : EntityDeleteOrUpdateAdapter<WorkoutSession>() {
      // Deleting a session removes its set records through the cascade.
      protected override fun createQuery(): String = "DELETE FROM `workout_sessions` WHERE `id` = ?"

      // Only parameter 1 exists; a session whose id matches no row deletes nothing and raises no
      // error.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSession) {
        statement.bindLong(1, entity.id)
      }
    }
    // UPDATE OR ABORT stops this statement on a constraint violation and undoes its own changes;
    // the resulting exception leaves update through performSuspending.
    this.__updateAdapterOfWorkoutSession = object : EntityDeleteOrUpdateAdapter<WorkoutSession>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `workout_sessions` SET `id` = ?,`date` = ?,`isRestDay` = ?,`dayId` = ?,`dayName` = ?,`status` = ?,`startTime` = ?,`endTime` = ?,`totalVolumeKg` = ?,`totalSetsCompleted` = ? WHERE `id` = ?"

      // Parameters 1 to 10 fill the SET list and parameter 11 fills the WHERE clause; both take
      // entity.id, so SET id = ? writes back the same id and the row keeps it.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSession) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.date)
        val _tmp: Int = if (entity.isRestDay) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmpDayId: Long? = entity.dayId
        if (_tmpDayId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDayId)
        }
        statement.bindText(5, entity.dayName)
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.startTime)
        statement.bindLong(8, entity.endTime)
        statement.bindDouble(9, entity.totalVolumeKg)
        statement.bindLong(10, entity.totalSetsCompleted.toLong())
        // This eleventh binding selects the row; an id that matches no row leaves the table
        // unchanged without error.
        statement.bindLong(11, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection (isReadOnly false) inside a transaction (inTransaction true),
   * and returns the row id that insertAndReturnId reports for this insert.
   */
  public override suspend fun insert(session: WorkoutSession): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutSession.insertAndReturnId(_connection, session)
    _result
  }

  /**
   * The row count returned by handle is dropped, so callers cannot tell whether any row matched.
   */
  public override suspend fun delete(session: WorkoutSession): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWorkoutSession.handle(_connection, session)
  }

  /**
   * The affected-row count is dropped here too. A session still holding id 0 matches nothing:
   * insert turns 0 into NULL through nullif, so no row stored through insert has id 0, and the
   * update silently does nothing.
   */
  public override suspend fun update(session: WorkoutSession): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutSession.handle(_connection, session)
  }

  public override fun getSessionByDate(date: String): Flow<WorkoutSession?> {
    // Emits null while no session exists for the date, and again after every write to
    // workout_sessions.
    val _sql: String = "SELECT * FROM workout_sessions WHERE date = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // Indexes are looked up by name because SELECT * returns columns in table order; a column
        // missing from the table throws here rather than reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: WorkoutSession?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          // toInt() keeps only the low 32 bits, so a stored 2147483648 would come back as
          // -2147483648.
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          // Arguments are passed by position, so they must follow the order of WorkoutSession's
          // constructor parameters, not their names.
          _result = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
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
   * Same query and row mapping as getSessionByDate, but it runs once on a read-only connection
   * (isReadOnly true) outside a transaction and returns the current row or null instead of a
   * stream.
   */
  public override suspend fun getSessionByDateSync(date: String): WorkoutSession? {
    val _sql: String = "SELECT * FROM workout_sessions WHERE date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: WorkoutSession?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _result = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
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
   * An id of 0 never matches a row stored through insert, because nullif turns 0 into NULL and
   * SQLite then assigns the id.
   */
  public override suspend fun getSessionById(id: Long): WorkoutSession? {
    val _sql: String = "SELECT * FROM workout_sessions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: WorkoutSession?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _result = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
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
   * The prefix is bound as a parameter and joined to '%' inside SQL. A prefix "ab" becomes the
   * pattern "ab%" and matches every date starting with "ab". The % and _ characters inside the
   * prefix also act as wildcards, and an empty prefix matches every row.
   */
  public override fun getSessionsForMonth(yearMonthPrefix: String): Flow<List<WorkoutSession>> {
    // Rows come back in text order of date, which matches calendar order only if every date string
    // has the same fixed-width layout.
    val _sql: String = "SELECT * FROM workout_sessions WHERE date LIKE ? || '%' ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, yearMonthPrefix)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: MutableList<WorkoutSession> = mutableListOf()
        // Each step() advances one row, so no match yields an empty list, never null.
        while (_stmt.step()) {
          val _item: WorkoutSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _item = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every status text other than exactly 'NOT_STARTED' passes, so IN_PROGRESS and REST rows appear
   * together with COMPLETED ones.
   */
  public override fun getRecentCompletedSessions(limit: Int): Flow<List<WorkoutSession>> {
    val _sql: String = "SELECT * FROM workout_sessions WHERE status != 'NOT_STARTED' ORDER BY date DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit is bound as a number after ORDER BY date DESC. A limit of 5 returns the five rows
        // with the largest date text, 0 returns an empty list, and a negative value removes the
        // limit in SQLite.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: MutableList<WorkoutSession> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _item = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unfiltered stream of every session in ascending date-text order; each write to the table
   * reruns the full scan and rebuilds the whole list.
   */
  public override fun getAllSessions(): Flow<List<WorkoutSession>> {
    val _sql: String = "SELECT * FROM workout_sessions ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No parameters to bind here, so the column lookup starts straight after prepare.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: MutableList<WorkoutSession> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _item = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the same rows as getAllSessions, on a read-only connection, for callers that
   * need a single snapshot inside a coroutine.
   */
  public override suspend fun getAllSessionsSync(): List<WorkoutSession> {
    val _sql: String = "SELECT * FROM workout_sessions ORDER BY date ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfIsRestDay: Int = getColumnIndexOrThrow(_stmt, "isRestDay")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfDayName: Int = getColumnIndexOrThrow(_stmt, "dayName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfTotalVolumeKg: Int = getColumnIndexOrThrow(_stmt, "totalVolumeKg")
        val _columnIndexOfTotalSetsCompleted: Int = getColumnIndexOrThrow(_stmt, "totalSetsCompleted")
        val _result: MutableList<WorkoutSession> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpIsRestDay: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRestDay).toInt()
          _tmpIsRestDay = _tmp != 0
          val _tmpDayId: Long?
          if (_stmt.isNull(_columnIndexOfDayId)) {
            _tmpDayId = null
          } else {
            _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          }
          val _tmpDayName: String
          _tmpDayName = _stmt.getText(_columnIndexOfDayName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpTotalVolumeKg: Double
          _tmpTotalVolumeKg = _stmt.getDouble(_columnIndexOfTotalVolumeKg)
          val _tmpTotalSetsCompleted: Int
          _tmpTotalSetsCompleted = _stmt.getLong(_columnIndexOfTotalSetsCompleted).toInt()
          _item = WorkoutSession(_tmpId,_tmpDate,_tmpIsRestDay,_tmpDayId,_tmpDayName,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpTotalVolumeKg,_tmpTotalSetsCompleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with that date, not just one, inside a write transaction, and returns no
   * count of deleted rows.
   */
  public override suspend fun deleteByDate(date: String): Unit {
    val _sql: String = "DELETE FROM workout_sessions WHERE date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // A DELETE has no result rows, so one step() runs the whole statement.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Having no WHERE clause, it clears the whole table in one statement inside one transaction, so
   * the table is never left partly emptied.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM workout_sessions"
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
