/*
 * Keeps training days in the training_days table through Room and supports soft delete, where a
 * flag and a timestamp hide a row without removing it, as well as hard deletes that remove rows
 * outright. The constructor builds insert, delete and update adapters that map TrainingDay to
 * statements; they store the Boolean isDeleted as 1 or 0, and reads turn any nonzero value back
 * into true. Writes run on a connection inside a transaction through performSuspending, and
 * one-shot reads run on a read-only connection. The Flow queries run again through createFlow on
 * every change to training_days. Lists sort by sortOrder with id breaking ties, except the deleted
 * list, which sorts by deletedTime.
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
 * The table is training_days, the name createAllTables gives it; the DAO's query text says
 * training_day.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class TrainingDayDao_Impl(
  __db: RoomDatabase,
) : TrainingDayDao {
  /**
   * Supplies the connections for every method and the table invalidation that drives the flows.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert and insertAll.
   */
  private val __insertAdapterOfTrainingDay: EntityInsertAdapter<TrainingDay>

  private val __deleteAdapterOfTrainingDay: EntityDeleteOrUpdateAdapter<TrainingDay>

  /**
   * Backs update and updateAll.
   */
  private val __updateAdapterOfTrainingDay: EntityDeleteOrUpdateAdapter<TrainingDay>
  /**
   * Each bind fills placeholders in the column order that its createQuery lists, so changing one
   * without the other writes values into the wrong columns.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTrainingDay = object : EntityInsertAdapter<TrainingDay>() {
      // An id of 0 goes in as NULL, so SQLite picks a new id. Any other id replaces the row that
      // holds it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `training_days` (`id`,`name`,`sortOrder`,`isDeleted`,`deletedTime`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TrainingDay) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        // SQLite has no Boolean type, so isDeleted is stored as 1 for true and 0 for false, which
        // are the values the isDeleted = 0 and isDeleted = 1 queries test.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.deletedTime)
      }
    }
    this.__deleteAdapterOfTrainingDay = object : EntityDeleteOrUpdateAdapter<TrainingDay>() {
      // Matches on the primary key only. Deleting a day removes its exercise templates through the
      // cascade.
      protected override fun createQuery(): String = "DELETE FROM `training_days` WHERE `id` = ?"

      // Removes the row whatever its isDeleted flag, and no field of the passed day other than its
      // id is consulted.
      protected override fun bind(statement: SQLiteStatement, entity: TrainingDay) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTrainingDay = object : EntityDeleteOrUpdateAdapter<TrainingDay>() {
      // Positions 1 to 5 follow the insert's column order; position 6 is the WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `training_days` SET `id` = ?,`name` = ?,`sortOrder` = ?,`isDeleted` = ?,`deletedTime` = ? WHERE `id` = ?"

      // Binding the id at both 1 and 6 sets the key to itself, so the row keeps its id. An id with
      // no row updates nothing, and a constraint clash aborts the statement.
      protected override fun bind(statement: SQLiteStatement, entity: TrainingDay) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.deletedTime)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId: a new id for a day passed with id 0, or the same
   * id, for example 4, when day 4 was replaced.
   */
  public override suspend fun insert(day: TrainingDay): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTrainingDay.insertAndReturnId(_connection, day)
    _result
  }

  /**
   * One transaction for the whole list; ids come back in list order.
   */
  public override suspend fun insertAll(days: List<TrainingDay>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfTrainingDay.insertAndReturnIdsList(_connection, days)
    _result
  }

  /**
   * Hard-deletes one row. The affected count from handle is discarded, so an id that is not
   * present raises no error.
   */
  public override suspend fun permanentDelete(day: TrainingDay): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrainingDay.handle(_connection, day)
  }

  /**
   * Writes every column of the given day over the row with the same id, isDeleted and deletedTime
   * included.
   */
  public override suspend fun update(day: TrainingDay): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTrainingDay.handle(_connection, day)
  }

  /**
   * handleMultiple updates each day on one connection inside one transaction. For example,
   * renumbering sortOrder across several days either all lands or, if one update throws, none of
   * it does.
   */
  public override suspend fun updateAll(days: List<TrainingDay>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTrainingDay.handleMultiple(_connection, days)
  }

  public override fun getAllActiveDays(): Flow<List<TrainingDay>> {
    // Re-runs on every write to training_days, soft deletes and restores included.
    val _sql: String = "SELECT * FROM training_days WHERE isDeleted = 0 ORDER BY sortOrder ASC, id ASC"
    // Emits only days whose isDeleted is 0. With sortOrder 2, 1, 1 on ids 5, 9, 3, the order is 3,
    // 9, 5, since id breaks the tie between the two 1s.
    return createFlow(__db, false, arrayOf("training_days")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<TrainingDay> = mutableListOf()
        while (_stmt.step()) {
          val _item: TrainingDay
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          // Any nonzero stored value reads as true, not only 1.
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = TrainingDay(_tmpId,_tmpName,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike getAllActiveDays, this read has no isDeleted filter, so soft-deleted days are included,
   * in the same sortOrder-then-id order.
   */
  public override suspend fun getAllDaysSync(): List<TrainingDay> {
    val _sql: String = "SELECT * FROM training_days ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<TrainingDay> = mutableListOf()
        while (_stmt.step()) {
          val _item: TrainingDay
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = TrainingDay(_tmpId,_tmpName,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts days whose isDeleted is 0, using the same flag that getAllActiveDays filters on.
   */
  public override suspend fun countActive(): Int {
    val _sql: String = "SELECT COUNT(*) FROM training_days WHERE isDeleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even on an empty table, where that row holds 0, so the else
        // branch only covers a statement that returns no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists soft-deleted days with the most recently deleted first, since softDelete stores its
   * timestamp in deletedTime, and emits again after each change to training_days.
   */
  public override fun getAllDeletedDays(): Flow<List<TrainingDay>> {
    val _sql: String = "SELECT * FROM training_days WHERE isDeleted = 1 ORDER BY deletedTime DESC"
    return createFlow(__db, false, arrayOf("training_days")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<TrainingDay> = mutableListOf()
        while (_stmt.step()) {
          val _item: TrainingDay
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = TrainingDay(_tmpId,_tmpName,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a day by primary key without checking isDeleted, so a soft-deleted day is returned
   * too; the result is null when no row has the id.
   */
  public override suspend fun getById(id: Long): TrainingDay? {
    val _sql: String = "SELECT * FROM training_days WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: TrainingDay?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _result = TrainingDay(_tmpId,_tmpName,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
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
   * Marks the day deleted and records the timestamp while leaving name and sortOrder untouched, so
   * a later restore returns the day to its old position. An unknown id changes nothing.
   */
  public override suspend fun softDelete(id: Long, timestamp: Long): Unit {
    // The timestamp is bound at 1 and the id at 2, in placeholder order.
    val _sql: String = "UPDATE training_days SET isDeleted = 1, deletedTime = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Undoes softDelete by clearing the flag and setting deletedTime to 0, so the day leaves
   * getAllDeletedDays and appears again in getAllActiveDays.
   */
  public override suspend fun restore(id: Long): Unit {
    val _sql: String = "UPDATE training_days SET isDeleted = 0, deletedTime = 0 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every soft-deleted day in one statement, while active days stay.
   */
  public override suspend fun permanentDeleteAllSoftDeleted(): Unit {
    val _sql: String = "DELETE FROM training_days WHERE isDeleted = 1"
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
   * Removes all rows, active and soft-deleted alike.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM training_days"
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
