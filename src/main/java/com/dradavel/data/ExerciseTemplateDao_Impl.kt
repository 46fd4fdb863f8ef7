/*
 * Stores and reads ExerciseTemplate objects in the exercise_templates table of a RoomDatabase,
 * implementing ExerciseTemplateDao. Entity-based writes go through three adapters built once in
 * init (insert-or-replace, delete by id, update by id). Filter-based writes prepare their own SQL
 * statement. Every write runs through performSuspending with write access inside a transaction.
 * One-shot reads use performSuspending read-only, while observable reads use createFlow, which
 * re-runs the query whenever exercise_templates changes. Every read maps each row back the same
 * way: equipmentType travels as the enum constant's name, isDeleted as 0 or 1, and altGroupId may
 * be NULL. Soft deletion is modelled by isDeleted plus deletedTime: active queries keep isDeleted
 * = 0, the trash query keeps isDeleted = 1, and restore resets both columns.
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
 * Holds one RoomDatabase and three statement adapters for its whole life. Each public method opens
 * a connection through __db, prepares or reuses a statement, binds parameters by 1-based index,
 * and closes or releases the statement before returning.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_OVERRIDE")
public class ExerciseTemplateDao_Impl(
  __db: RoomDatabase,
) : ExerciseTemplateDao {
  /**
   * The database every operation runs against. performSuspending and createFlow take it to obtain
   * a connection and to manage transactions and table-change tracking.
   */
  private val __db: RoomDatabase

  /**
   * Reused by insert and insertAll. Its bind order must match the column list in its INSERT text
   * exactly, because parameters are bound by position, not by name.
   */
  private val __insertAdapterOfExerciseTemplate: EntityInsertAdapter<ExerciseTemplate>

  /**
   * Used only by permanentDelete. It reads nothing from the entity but its id.
   */
  private val __deleteAdapterOfExerciseTemplate: EntityDeleteOrUpdateAdapter<ExerciseTemplate>

  /**
   * Used by update and updateAll. It writes every column of the row whose id matches the entity's
   * id.
   */
  private val __updateAdapterOfExerciseTemplate: EntityDeleteOrUpdateAdapter<ExerciseTemplate>
  /**
   * Builds the three adapters once, so each call reuses the same SQL text and bind logic instead
   * of rebuilding them per operation.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfExerciseTemplate = object : EntityInsertAdapter<ExerciseTemplate>() {
      // nullif(?, 0) turns an id of 0 into NULL, so the database chooses the new id, which
      // insertAndReturnId then reports. A nonzero id is written as given. OR REPLACE means a row
      // that conflicts on a uniqueness constraint, such as one with the same id, is removed and
      // replaced instead of failing the insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exercise_templates` (`id`,`dayId`,`name`,`equipmentType`,`defaultWeight`,`defaultReps`,`setsCount`,`restTimeSeconds`,`altGroupId`,`note`,`sortOrder`,`isDeleted`,`deletedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the 13 placeholders in column order. For example, an entity with id 0, dayId 3 and
      // altGroupId null binds 0 at index 1 (stored as NULL by nullif), 3 at index 2, and NULL at
      // index 9.
      protected override fun bind(statement: SQLiteStatement, entity: ExerciseTemplate) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.dayId)
        statement.bindText(3, entity.name)
        // Stores the enum as its constant's name, such as "BARBELL". Reads accept only these exact
        // names back.
        statement.bindText(4, __EquipmentType_enumToString(entity.equipmentType))
        statement.bindText(5, entity.defaultWeight)
        statement.bindLong(6, entity.defaultReps.toLong())
        statement.bindLong(7, entity.setsCount.toLong())
        statement.bindLong(8, entity.restTimeSeconds.toLong())
        // altGroupId is the only nullable field in the row. It needs an explicit bindNull, because
        // bindLong takes a non-null Long.
        val _tmpAltGroupId: Long? = entity.altGroupId
        if (_tmpAltGroupId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpAltGroupId)
        }
        statement.bindText(10, entity.note)
        statement.bindLong(11, entity.sortOrder.toLong())
        // The Boolean is stored as an integer: true becomes 1 and false becomes 0. The isDeleted =
        // 0 and isDeleted = 1 filters in the queries below depend on these exact values.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.deletedTime)
      }
    }
    this.__deleteAdapterOfExerciseTemplate = object : EntityDeleteOrUpdateAdapter<ExerciseTemplate>() {
      // Matches on id alone, so two entities with the same id but different other fields delete
      // the same row.
      protected override fun createQuery(): String = "DELETE FROM `exercise_templates` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseTemplate) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfExerciseTemplate = object : EntityDeleteOrUpdateAdapter<ExerciseTemplate>() {
      // Rewrites all 13 columns of the row found by the WHERE id. OR ABORT makes a constraint
      // conflict fail this statement with an exception instead of replacing other rows.
      protected override fun createQuery(): String = "UPDATE OR ABORT `exercise_templates` SET `id` = ?,`dayId` = ?,`name` = ?,`equipmentType` = ?,`defaultWeight` = ?,`defaultReps` = ?,`setsCount` = ?,`restTimeSeconds` = ?,`altGroupId` = ?,`note` = ?,`sortOrder` = ?,`isDeleted` = ?,`deletedTime` = ? WHERE `id` = ?"

      // Indices 1 to 13 mirror the insert adapter's binding. The extra 14th placeholder is the
      // WHERE id.
      protected override fun bind(statement: SQLiteStatement, entity: ExerciseTemplate) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.dayId)
        statement.bindText(3, entity.name)
        statement.bindText(4, __EquipmentType_enumToString(entity.equipmentType))
        statement.bindText(5, entity.defaultWeight)
        statement.bindLong(6, entity.defaultReps.toLong())
        statement.bindLong(7, entity.setsCount.toLong())
        statement.bindLong(8, entity.restTimeSeconds.toLong())
        val _tmpAltGroupId: Long? = entity.altGroupId
        if (_tmpAltGroupId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpAltGroupId)
        }
        statement.bindText(10, entity.note)
        statement.bindLong(11, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.deletedTime)
        // The id is bound a second time for the WHERE clause. With identical values at 1 and 14,
        // the row keeps its id and only its other columns change.
        statement.bindLong(14, entity.id)
      }
    }
  }

  /**
   * Returns the id of the written row. For a template with id 0 this is the id the database
   * assigned, and for a nonzero id it is that same id.
   */
  public override suspend fun insert(template: ExerciseTemplate): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExerciseTemplate.insertAndReturnId(_connection, template)
    _result
  }

  /**
   * Returns ids in the same order as the input list. The whole list runs in one transaction, so an
   * exception on any element rolls back the ones already inserted in this call.
   */
  public override suspend fun insertAll(templates: List<ExerciseTemplate>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfExerciseTemplate.insertAndReturnIdsList(_connection, templates)
    _result
  }

  /**
   * Removes the row outright, unlike softDelete. If no row has the template's id, nothing is
   * removed and no error is raised.
   */
  public override suspend fun permanentDelete(template: ExerciseTemplate): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExerciseTemplate.handle(_connection, template)
  }

  /**
   * Changes only an existing row with the template's id. If none exists, nothing is written, and
   * the template is not inserted.
   */
  public override suspend fun update(template: ExerciseTemplate): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExerciseTemplate.handle(_connection, template)
  }

  /**
   * Updates each template by its id within a single transaction, so a failure on one leaves none
   * of this call's updates applied.
   */
  public override suspend fun updateAll(templates: List<ExerciseTemplate>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExerciseTemplate.handleMultiple(_connection, templates)
  }

  /**
   * Emits the day's non-deleted templates, then emits a fresh list each time exercise_templates is
   * modified by any write, including writes to other days.
   */
  public override fun getActiveTemplatesForDay(dayId: Long): Flow<List<ExerciseTemplate>> {
    return createFlow(__db, false, arrayOf("exercise_templates")) { _connection ->
      val _sql: String = "SELECT * FROM exercise_templates WHERE dayId = ? AND isDeleted = 0 ORDER BY sortOrder ASC, id ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayId)
        // SELECT * leaves the column positions to the table layout, so each column is looked up by
        // name. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        // step() advances one row at a time and returns false after the last one. A day with no
        // active templates therefore yields an empty list, not null.
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          // Fails the whole query with IllegalArgumentException if any row holds text that is not
          // an exact constant name. For example, lowercase "barbell" does not match.
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          // Checks NULL before reading, because getLong cannot express a missing value. A NULL
          // column becomes a null altGroupId.
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs whether mapping succeeds or throws, so the prepared statement is released on every
        // path, including an unknown enum text.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same rows and order as getActiveTemplatesForDay, but as a single list read once in
   * read-only mode. Later changes are not observed.
   */
  public override suspend fun getActiveTemplatesForDaySync(dayId: Long): List<ExerciseTemplate> {
    val _sql: String = "SELECT * FROM exercise_templates WHERE dayId = ? AND isDeleted = 0 ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like the per-day flow but spans every day. The result is ordered by sortOrder and then id
   * across all days together, not grouped by dayId.
   */
  public override fun getAllActiveTemplates(): Flow<List<ExerciseTemplate>> {
    return createFlow(__db, false, arrayOf("exercise_templates")) { _connection ->
      val _sql: String = "SELECT * FROM exercise_templates WHERE isDeleted = 0 ORDER BY sortOrder ASC, id ASC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists soft-deleted templates with the largest deletedTime first. For example, deletedTime
   * values 500 and 900 come out as 900, then 500.
   */
  public override fun getAllDeletedTemplates(): Flow<List<ExerciseTemplate>> {
    return createFlow(__db, false, arrayOf("exercise_templates")) { _connection ->
      val _sql: String = "SELECT * FROM exercise_templates WHERE isDeleted = 1 ORDER BY deletedTime DESC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other list reads, this one applies no isDeleted filter, so soft-deleted templates
   * appear alongside active ones in sortOrder, id order.
   */
  public override suspend fun getAllTemplatesSync(): List<ExerciseTemplate> {
    val _sql: String = "SELECT * FROM exercise_templates ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by id regardless of isDeleted, so a soft-deleted template is still returned.
   */
  public override suspend fun getById(id: Long): ExerciseTemplate? {
    val _sql: String = "SELECT * FROM exercise_templates WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        // Only the first row is read, because step() is called once. When no row has the id, the
        // result is null.
        val _result: ExerciseTemplate?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _result = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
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
   * Returns the non-deleted templates sharing one altGroupId, across all days. Templates whose
   * altGroupId is NULL never match, since equality with NULL is never true in SQL.
   */
  public override suspend fun getAlternatives(altGroupId: Long): List<ExerciseTemplate> {
    // This query has no ORDER BY, so SQL does not fix the order of the returned alternatives.
    val _sql: String = "SELECT * FROM exercise_templates WHERE altGroupId = ? AND isDeleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, altGroupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayId: Int = getColumnIndexOrThrow(_stmt, "dayId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEquipmentType: Int = getColumnIndexOrThrow(_stmt, "equipmentType")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfSetsCount: Int = getColumnIndexOrThrow(_stmt, "setsCount")
        val _columnIndexOfRestTimeSeconds: Int = getColumnIndexOrThrow(_stmt, "restTimeSeconds")
        val _columnIndexOfAltGroupId: Int = getColumnIndexOrThrow(_stmt, "altGroupId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfDeletedTime: Int = getColumnIndexOrThrow(_stmt, "deletedTime")
        val _result: MutableList<ExerciseTemplate> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDayId: Long
          _tmpDayId = _stmt.getLong(_columnIndexOfDayId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEquipmentType: EquipmentType
          _tmpEquipmentType = __EquipmentType_stringToEnum(_stmt.getText(_columnIndexOfEquipmentType))
          val _tmpDefaultWeight: String
          _tmpDefaultWeight = _stmt.getText(_columnIndexOfDefaultWeight)
          val _tmpDefaultReps: Int
          _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          val _tmpSetsCount: Int
          _tmpSetsCount = _stmt.getLong(_columnIndexOfSetsCount).toInt()
          val _tmpRestTimeSeconds: Int
          _tmpRestTimeSeconds = _stmt.getLong(_columnIndexOfRestTimeSeconds).toInt()
          val _tmpAltGroupId: Long?
          if (_stmt.isNull(_columnIndexOfAltGroupId)) {
            _tmpAltGroupId = null
          } else {
            _tmpAltGroupId = _stmt.getLong(_columnIndexOfAltGroupId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpDeletedTime: Long
          _tmpDeletedTime = _stmt.getLong(_columnIndexOfDeletedTime)
          _item = ExerciseTemplate(_tmpId,_tmpDayId,_tmpName,_tmpEquipmentType,_tmpDefaultWeight,_tmpDefaultReps,_tmpSetsCount,_tmpRestTimeSeconds,_tmpAltGroupId,_tmpNote,_tmpSortOrder,_tmpIsDeleted,_tmpDeletedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a template as deleted and records the caller's timestamp, leaving the row in place so
   * restore can bring it back. An unknown id changes nothing.
   */
  public override suspend fun softDelete(id: Long, timestamp: Long): Unit {
    val _sql: String = "UPDATE exercise_templates SET isDeleted = 1, deletedTime = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The placeholders appear as deletedTime first and id second in the SQL. Swapping these
        // two binds would stamp the wrong row, or none.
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
   * Makes the template active again and sets deletedTime back to 0, so it drops out of
   * getAllDeletedTemplates and reappears in the active queries.
   */
  public override suspend fun restore(id: Long): Unit {
    val _sql: String = "UPDATE exercise_templates SET isDeleted = 0, deletedTime = 0 WHERE id = ?"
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
   * Permanently removes every row currently marked isDeleted = 1 in one statement. Active
   * templates are untouched, and a table with none marked is left unchanged.
   */
  public override suspend fun permanentDeleteAllSoftDeleted(): Unit {
    val _sql: String = "DELETE FROM exercise_templates WHERE isDeleted = 1"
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
   * Removes every template of the day outright, both active and soft-deleted ones, with no trip
   * through the soft-delete state.
   */
  public override suspend fun deleteByDayId(dayId: Long): Unit {
    val _sql: String = "DELETE FROM exercise_templates WHERE dayId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties exercise_templates entirely, including soft-deleted rows. Any open flows from this DAO
   * then emit empty lists.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM exercise_templates"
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
   * The when covers all four constants with no else, so adding an EquipmentType constant makes
   * this function fail to compile until it is mapped.
   */
  private fun __EquipmentType_enumToString(_value: EquipmentType): String = when (_value) {
    EquipmentType.DUMBBELL -> "DUMBBELL"
    EquipmentType.BARBELL -> "BARBELL"
    EquipmentType.MACHINE -> "MACHINE"
    EquipmentType.CABLE -> "CABLE"
  }

  /**
   * Must stay the exact inverse of __EquipmentType_enumToString. Matching is case-sensitive, and
   * any other text throws, failing the read that called it.
   */
  private fun __EquipmentType_stringToEnum(_value: String): EquipmentType = when (_value) {
    "DUMBBELL" -> EquipmentType.DUMBBELL
    "BARBELL" -> EquipmentType.BARBELL
    "MACHINE" -> EquipmentType.MACHINE
    "CABLE" -> EquipmentType.CABLE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reports that this DAO needs no type converter classes. Enum mapping is handled by the two
   * private functions above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
