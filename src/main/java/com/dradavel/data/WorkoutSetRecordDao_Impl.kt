/*
 * Maps WorkoutSetRecord objects to and from rows of the workout_set_records table through Room's
 * SQLite driver API, implementing WorkoutSetRecordDao. Writes go through three statement adapters
 * built once in the constructor (insert-or-replace, delete by id and update by id), each binding
 * the entity's fields to positional parameters, and every write runs in a transaction on a write
 * connection. Reads prepare a SELECT *, look up column positions by name, then step through the
 * rows and build a WorkoutSetRecord from each, turning NULL columns into null, 0/1 integers into
 * Booleans and equipment text into EquipmentType. Suspend reads return one snapshot, while Flow
 * reads rerun their query whenever workout_set_records changes. Two private helpers convert
 * EquipmentType to stored text and back, so both directions must stay in step.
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
 * Holds one database handle and three reusable write adapters; every public method hands a block
 * to that database, which supplies the connection, so no method here opens or closes connections
 * itself.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class WorkoutSetRecordDao_Impl(
  __db: RoomDatabase,
) : WorkoutSetRecordDao {
  /**
   * The shared database every write, snapshot read and Flow in this class is built on; it is set
   * once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Builds the INSERT OR REPLACE statement and binds all 15 columns of a record; insert and
   * insertAll both use it.
   */
  private val __insertAdapterOfWorkoutSetRecord: EntityInsertAdapter<WorkoutSetRecord>

  /**
   * Binds only the record's id, so the other fields of the record passed to delete play no part in
   * which row is removed.
   */
  private val __deleteAdapterOfWorkoutSetRecord: EntityDeleteOrUpdateAdapter<WorkoutSetRecord>

  /**
   * Binds all 15 columns plus the id again for the WHERE clause; update and updateAll share it.
   */
  private val __updateAdapterOfWorkoutSetRecord: EntityDeleteOrUpdateAdapter<WorkoutSetRecord>
  /**
   * The adapters are plain objects holding SQL text and binding code, so building them here only
   * stores them; no statement runs until a DAO method is called.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutSetRecord = object : EntityInsertAdapter<WorkoutSetRecord>() {
      // nullif(?, 0) turns an id of 0 into NULL and leaves any other id as bound, e.g. id 0 is
      // written as NULL while id 7 is written as 7. OR REPLACE means a row that clashes on a
      // unique key, such as an existing row with id 7, is removed and the new row takes its place
      // instead of the insert failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `workout_set_records` (`id`,`sessionId`,`templateId`,`exerciseName`,`equipmentType`,`altGroupId`,`setIndex`,`totalSets`,`weight`,`reps`,`isCompleted`,`completedTimestamp`,`targetRestSeconds`,`sortOrder`,`isWarmup`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter numbers follow the column list in the SQL above, 1 to 15; a column added or
      // reordered there must be matched here, or values land in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSetRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sessionId)
        // The nullable id is copied into a local so the null test and the bind read the same
        // value; null becomes SQL NULL rather than a number.
        val _tmpTemplateId: Long? = entity.templateId
        if (_tmpTemplateId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTemplateId)
        }
        statement.bindText(4, entity.exerciseName)
        // The equipment enum is stored as its constant name as text, e.g. BARBELL is written as
        // "BARBELL", via the private helper near the end of the class.
        statement.bindText(5, __EquipmentType_enumToString(entity.equipmentType))
        val _tmpAltGroupId: Long? = entity.altGroupId
        if (_tmpAltGroupId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpAltGroupId)
        }
        // Int fields are widened to Long because the statement only binds 64-bit integers;
        // widening never loses a value.
        statement.bindLong(7, entity.setIndex.toLong())
        statement.bindLong(8, entity.totalSets.toLong())
        // Weight is stored as text, so it goes in exactly as the string held by the record, with
        // no number parsing or rounding.
        statement.bindText(9, entity.weight)
        statement.bindLong(10, entity.reps.toLong())
        // Booleans have no SQL type here, so true is written as 1 and false as 0; the
        // completed-set queries below rely on the stored 1.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        // The timestamp is bound as the Long it already is, with no unit change.
        statement.bindLong(12, entity.completedTimestamp)
        statement.bindLong(13, entity.targetRestSeconds.toLong())
        statement.bindLong(14, entity.sortOrder.toLong())
        val _tmp_1: Int = if (entity.isWarmup) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
      }
    }
    this.__deleteAdapterOfWorkoutSetRecord = object : EntityDeleteOrUpdateAdapter<WorkoutSetRecord>() {
      // Removes at most the row whose id matches; a record whose id has no row removes nothing and
      // raises no error.
      protected override fun createQuery(): String = "DELETE FROM `workout_set_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSetRecord) {
        // Parameter 1 is the only placeholder, filled from the record's id.
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfWorkoutSetRecord = object : EntityDeleteOrUpdateAdapter<WorkoutSetRecord>() {
      // OR ABORT makes a constraint clash stop this statement and undo its change. Parameters 1 to
      // 15 set the columns in the same order as the insert, and parameter 16 picks the row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `workout_set_records` SET `id` = ?,`sessionId` = ?,`templateId` = ?,`exerciseName` = ?,`equipmentType` = ?,`altGroupId` = ?,`setIndex` = ?,`totalSets` = ?,`weight` = ?,`reps` = ?,`isCompleted` = ?,`completedTimestamp` = ?,`targetRestSeconds` = ?,`sortOrder` = ?,`isWarmup` = ? WHERE `id` = ?"

      // Bindings 1 to 15 repeat the insert adapter's field-to-column order; the two must be
      // changed together.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSetRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sessionId)
        val _tmpTemplateId: Long? = entity.templateId
        if (_tmpTemplateId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTemplateId)
        }
        statement.bindText(4, entity.exerciseName)
        statement.bindText(5, __EquipmentType_enumToString(entity.equipmentType))
        val _tmpAltGroupId: Long? = entity.altGroupId
        if (_tmpAltGroupId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpAltGroupId)
        }
        statement.bindLong(7, entity.setIndex.toLong())
        statement.bindLong(8, entity.totalSets.toLong())
        statement.bindText(9, entity.weight)
        statement.bindLong(10, entity.reps.toLong())
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.completedTimestamp)
        statement.bindLong(13, entity.targetRestSeconds.toLong())
        statement.bindLong(14, entity.sortOrder.toLong())
        val _tmp_1: Int = if (entity.isWarmup) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
        // The WHERE id is the same value as SET id in parameter 1, so an update never moves a row
        // to another id; if no row has that id, nothing changes.
        statement.bindLong(16, entity.id)
      }
    }
  }

  /**
   * Runs on a write connection inside a transaction and returns the row id SQLite reports for the
   * inserted row; for a record whose id was 0 that is the id SQLite assigned.
   */
  public override suspend fun insert(record: WorkoutSetRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutSetRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * All records go in within one transaction, and the returned ids follow the order of the input
   * list, one per record; if any insert throws, the transaction is not committed.
   */
  public override suspend fun insertAll(records: List<WorkoutSetRecord>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfWorkoutSetRecord.insertAndReturnIdsList(_connection, records)
    _result
  }

  /**
   * Deletes by id inside a write transaction and returns nothing, so a caller cannot tell whether
   * a row was actually removed.
   */
  public override suspend fun delete(record: WorkoutSetRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWorkoutSetRecord.handle(_connection, record)
  }

  /**
   * Overwrites every column of the row with the record's id inside a write transaction; the
   * returned Unit does not show whether a row matched.
   */
  public override suspend fun update(record: WorkoutSetRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutSetRecord.handle(_connection, record)
  }

  /**
   * Applies the update adapter to each record in turn within a single transaction, so the whole
   * list is written as one unit.
   */
  public override suspend fun updateAll(records: List<WorkoutSetRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutSetRecord.handleMultiple(_connection, records)
  }

  /**
   * Despite its name this is a suspend call; it reads the whole table once on a read-only
   * connection without a transaction and returns a list that will not change afterwards.
   */
  public override suspend fun getAllSetsSync(): List<WorkoutSetRecord> {
    // Rows with equal sortOrder are ordered by id, so the order is the same on every read, e.g.
    // sortOrder 1 with ids 5 and 3 yields id 3 first.
    val _sql: String = "SELECT * FROM workout_set_records ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once before the loop, because SELECT * leaves
        // their positions to the table layout; a missing column throws here before any row is
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        // Rows are appended in the order the query returns them; with no rows the loop never runs
        // and an empty list is returned.
        val _result: MutableList<WorkoutSetRecord> = mutableListOf()
        // step moves to the next row and returns false once the rows run out, which ends the loop.
        while (_stmt.step()) {
          val _item: WorkoutSetRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          // Stored text must be one of the four constant names; any other text makes the helper
          // throw, which aborts this whole read.
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits.
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          // Weight is read back as the same text that was stored, so callers parse it themselves
          // if they need a number.
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // Any non-zero integer reads as true, e.g. a stored 2 gives true, and only 0 gives
          // false.
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          // Arguments are passed by position in column-list order, so the constructor's parameter
          // order must match this call.
          _item = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when a column lookup or the enum conversion
        // throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the query when collected and runs it again after any write to
   * workout_set_records, emitting a fresh list each time.
   */
  public override fun getAllCompletedSets(): Flow<List<WorkoutSetRecord>> {
    // No ORDER BY, so row order in each emitted list is whatever SQLite returns; only rows whose
    // isCompleted was stored as 1 match.
    val _sql: String = "SELECT * FROM workout_set_records WHERE isCompleted = 1"
    // The table-name array tells the database which table's writes retrigger this query; false
    // means the query block does not run in a transaction.
    return createFlow(__db, false, arrayOf("workout_set_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _result: MutableList<WorkoutSetRecord> = mutableListOf()
        // Builds each record with the same column-to-field mapping as getAllSetsSync.
        while (_stmt.step()) {
          val _item: WorkoutSetRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          _item = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits completed sets for one exercise, oldest completedTimestamp first, with id breaking ties,
   * and re-emits after any write to workout_set_records.
   */
  public override fun getCompletedSetsByExerciseName(name: String): Flow<List<WorkoutSetRecord>> {
    // exerciseName must equal the argument exactly, so a name with different spelling or spacing
    // matches no rows and yields an empty list.
    val _sql: String = "SELECT * FROM workout_set_records WHERE exerciseName = ? AND isCompleted = 1 ORDER BY completedTimestamp ASC, id ASC"
    return createFlow(__db, false, arrayOf("workout_set_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name is bound as parameter 1 rather than joined into the SQL text, so quotes in it
        // cannot change the query.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _result: MutableList<WorkoutSetRecord> = mutableListOf()
        // Same per-row mapping as the other reads; each emission is a new list.
        while (_stmt.step()) {
          val _item: WorkoutSetRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          _item = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable form of the per-session query: emits the session's sets in sortOrder then id order
   * and re-emits after writes to workout_set_records, including writes to other sessions.
   */
  public override fun getSetsForSession(sessionId: Long): Flow<List<WorkoutSetRecord>> {
    val _sql: String = "SELECT * FROM workout_set_records WHERE sessionId = ? ORDER BY sortOrder ASC, id ASC"
    return createFlow(__db, false, arrayOf("workout_set_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // sessionId fills the only placeholder; a session with no sets emits an empty list.
        _stmt.bindLong(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _result: MutableList<WorkoutSetRecord> = mutableListOf()
        // Rows are mapped exactly as in getAllSetsSync.
        while (_stmt.step()) {
          val _item: WorkoutSetRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          _item = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspend one-shot version of getSetsForSession with the same SQL and ordering, read on a
   * read-only connection without a transaction.
   */
  public override suspend fun getSetsForSessionSync(sessionId: Long): List<WorkoutSetRecord> {
    val _sql: String = "SELECT * FROM workout_set_records WHERE sessionId = ? ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter 1 is the session id; no other filter applies.
        _stmt.bindLong(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _result: MutableList<WorkoutSetRecord> = mutableListOf()
        // Mapping loop shared in shape with the other reads; an unknown equipment text here also
        // throws and fails the whole call.
        while (_stmt.step()) {
          val _item: WorkoutSetRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          _item = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a single record by id and returns null when no row has that id.
   */
  public override suspend fun getById(id: Long): WorkoutSetRecord? {
    val _sql: String = "SELECT * FROM workout_set_records WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as parameter 1 before the column lookups, which do not depend on the
        // binding.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfExerciseName: Int = getColumnIndexOrThrow(_stmt, "exerciseName")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfTotalSets: Int = getColumnIndexOrThrow(_stmt, "totalSets")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedTimestamp: Int = getColumnIndexOrThrow(_stmt, "completedTimestamp")
        val _columnIndexOfTargetRestSeconds: Int = getColumnIndexOrThrow(_stmt, "targetRestSeconds")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _result: WorkoutSetRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpTemplateId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateId)) {
            _tmpTemplateId = null
          } else {
            _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          }
          val _tmpExerciseName: String
          _tmpExerciseName = _stmt.getText(_columnIndexOfExerciseName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpTotalSets: Int
          _tmpTotalSets = _stmt.getLong(_columnIndexOfTotalSets).toInt()
          val _tmpWeight: String
          _tmpWeight = _stmt.getText(_columnIndexOfWeight)
          val _tmpReps: Int
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedTimestamp: Long
          _tmpCompletedTimestamp = _stmt.getLong(_columnIndexOfCompletedTimestamp)
          val _tmpTargetRestSeconds: Int
          _tmpTargetRestSeconds = _stmt.getLong(_columnIndexOfTargetRestSeconds).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsWarmup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp_1 != 0
          _result = WorkoutSetRecord(_tmpId,_tmpSessionId,_tmpTemplateId,_tmpExerciseName,_tmpEquipmentType,_tmpAltGroupId,_tmpSetIndex,_tmpTotalSets,_tmpWeight,_tmpReps,_tmpIsCompleted,_tmpCompletedTimestamp,_tmpTargetRestSeconds,_tmpSortOrder,_tmpIsWarmup)
        } else {
          // No row for this id, so the result is null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one write transaction; active Flows from this class then re-query and
   * emit empty lists.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM workout_set_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // step runs the DELETE; its Boolean result is not used because a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all sets of one session in a write transaction; a session with no rows deletes nothing
   * without error.
   */
  public override suspend fun deleteBySessionId(sessionId: Long): Unit {
    val _sql: String = "DELETE FROM workout_set_records WHERE sessionId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // sessionId is bound as parameter 1, so only rows with that exact session id are removed.
        _stmt.bindLong(_argIndex, sessionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An exhaustive when over the enum, so adding an EquipmentType constant stops compiling until a
   * branch is added here; the text written must match what the reverse helper accepts.
   */
  private fun __EquipmentType_enumToString(_value: EquipmentType): String = when (_value) {
    EquipmentType.DUMBBELL -> "DUMBBELL"
    EquipmentType.BARBELL -> "BARBELL"
    EquipmentType.MACHINE -> "MACHINE"
    EquipmentType.CABLE -> "CABLE"
  }

  /**
   * Reverse of the helper above; the match is exact and case-sensitive, so "barbell" or any
   * unlisted text throws IllegalArgumentException with the offending value in the message.
   */
  private fun __EquipmentType_stringToEnum(_value: String): EquipmentType = when (_value) {
    "DUMBBELL" -> EquipmentType.DUMBBELL
    "BARBELL" -> EquipmentType.BARBELL
    "MACHINE" -> EquipmentType.MACHINE
    "CABLE" -> EquipmentType.CABLE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * The list is empty because this class converts EquipmentType with its own helpers and needs no
   * separate converter class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
