/*
 * Builds and checks the SQLite schema behind AppDatabase: ten tables of training, workout, diet,
 * sleep and habit data. It also hands out seven DAOs that are each bound to this instance. Room
 * drives the open delegate. For a new file it runs createAllTables. On every open it turns on
 * foreign keys and starts the invalidation tracker. onValidateSchema compares each table on disk
 * with an expected description and stops at the first mismatch. The ten table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means changing all five places.
 */
package com.dradavel.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase. The DAO accessors at the bottom are served from lazy fields, and the other
 * overrides are RoomDatabase hooks that describe the schema, its observers and its converters. The
 * suppressed warnings cover the casts and deprecated calls used in the body.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first trainingDayDao() call and reused afterwards. Kotlin's lazy is synchronized
   * by default, so two threads calling at once still get one TrainingDayDao_Impl bound to this
   * database. The six fields below follow the same pattern for their own DAOs.
   */
  private val _trainingDayDao: Lazy<TrainingDayDao> = lazy {
    TrainingDayDao_Impl(this)
  }

  private val _exerciseTemplateDao: Lazy<ExerciseTemplateDao> = lazy {
    ExerciseTemplateDao_Impl(this)
  }

  private val _workoutSessionDao: Lazy<WorkoutSessionDao> = lazy {
    WorkoutSessionDao_Impl(this)
  }

  private val _workoutSetRecordDao: Lazy<WorkoutSetRecordDao> = lazy {
    WorkoutSetRecordDao_Impl(this)
  }

  private val _dietDao: Lazy<DietDao> = lazy {
    DietDao_Impl(this)
  }

  private val _sleepDao: Lazy<SleepDao> = lazy {
    SleepDao_Impl(this)
  }

  private val _habitDao: Lazy<HabitDao> = lazy {
    HabitDao_Impl(this)
  }

  /**
   * Room asks for this delegate to create, drop, open, migrate and validate the file. The delegate
   * captures no state of its own, and all of its work goes through the connection it is handed.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Passes schema version 7 and two hash strings. The first hash is the same literal that
    // createAllTables writes into room_master_table, and Room compares the stored value with it
    // when opening. If one of the two literals changes, the other must change with it, or opening
    // the file is treated as a schema mismatch.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
        "8c2bc426eb526cdbeafc007e2f62f6ee", "9f72a4c515fa937908dc98e4d0c5197e") {
      // Room calls this when the file has no schema yet, and again after dropAllTables during a
      // destructive rebuild. Every statement uses IF NOT EXISTS, so a table or index that is
      // already present is skipped rather than raising an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Parent table for exercise_templates. AUTOINCREMENT makes SQLite hand out ids that keep
        // rising and are never reused after a row is deleted. isDeleted and deletedTime are
        // ordinary columns, so setting them does not delete the row or trigger any cascade.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `training_days` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `deletedTime` INTEGER NOT NULL)")
        // Each template's dayId must match an existing training_days id. Hard-deleting a day
        // removes its templates through ON DELETE CASCADE, but only while foreign_keys is on,
        // which onOpen sets. altGroupId is the only column here that allows NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dayId` INTEGER NOT NULL, `name` TEXT NOT NULL, `equipmentType` TEXT NOT NULL, `defaultWeight` TEXT NOT NULL, `defaultReps` INTEGER NOT NULL, `setsCount` INTEGER NOT NULL, `restTimeSeconds` INTEGER NOT NULL, `altGroupId` INTEGER, `note` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `deletedTime` INTEGER NOT NULL, FOREIGN KEY(`dayId`) REFERENCES `training_days`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Lets lookups of templates by day, and the cascade's search for child rows, use an index
        // instead of scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_templates_dayId` ON `exercise_templates` (`dayId`)")
        // dayId allows NULL and has no foreign key. Deleting a training day therefore leaves
        // sessions, including their dayName text, as they are. totalVolumeKg is stored as REAL,
        // unlike the integer counters beside it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `isRestDay` INTEGER NOT NULL, `dayId` INTEGER, `dayName` TEXT NOT NULL, `status` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `totalVolumeKg` REAL NOT NULL, `totalSetsCompleted` INTEGER NOT NULL)")
        // Set records cascade away when their session is deleted. templateId and altGroupId allow
        // NULL and carry no foreign key, so removing a template does not touch sets that were
        // already recorded.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_set_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `templateId` INTEGER, `exerciseName` TEXT NOT NULL, `equipmentType` TEXT NOT NULL, `altGroupId` INTEGER, `setIndex` INTEGER NOT NULL, `totalSets` INTEGER NOT NULL, `weight` TEXT NOT NULL, `reps` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `completedTimestamp` INTEGER NOT NULL, `targetRestSeconds` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `isWarmup` INTEGER NOT NULL, FOREIGN KEY(`sessionId`) REFERENCES `workout_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Index on the child key of the session cascade; queries that load all sets for one
        // session also use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_set_records_sessionId` ON `workout_set_records` (`sessionId`)")
        // Meals carry their own totals as REAL columns next to the per-item values stored in
        // diet_food_items. Nothing in the schema ties the totals to the items, so any code that
        // edits items must keep them in step.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diet_meal_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `mealType` TEXT NOT NULL, `time` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `totalCalories` REAL NOT NULL, `totalProtein` REAL NOT NULL, `totalCarbs` REAL NOT NULL, `totalFat` REAL NOT NULL, `rawNote` TEXT NOT NULL)")
        // Non-unique index on date, so any number of meals can share one date string while lookups
        // by date avoid a full scan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_diet_meal_records_date` ON `diet_meal_records` (`date`)")
        // Food items belong to one meal through mealId and are deleted with it by ON DELETE
        // CASCADE, as long as foreign keys are on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diet_food_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mealId` INTEGER NOT NULL, `name` TEXT NOT NULL, `portion` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fat` REAL NOT NULL, `sortOrder` INTEGER NOT NULL, FOREIGN KEY(`mealId`) REFERENCES `diet_meal_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Index on mealId for loading a meal's items and for the cascade delete.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_diet_food_items_mealId` ON `diet_food_items` (`mealId`)")
        // Standalone table with no foreign key. Deleting meals or food items leaves favorites
        // untouched, and a favorite can exist without ever being used in a meal.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_food_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `portion` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fat` REAL NOT NULL, `createdTimestamp` INTEGER NOT NULL)")
        // One row describes a night. bedtime and wakeTime are TEXT, while durationMinutes is a
        // separate integer that the schema does not compute from them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sleep_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `bedtime` TEXT NOT NULL, `wakeTime` TEXT NOT NULL, `durationMinutes` INTEGER NOT NULL, `mentalState` INTEGER NOT NULL, `note` TEXT NOT NULL, `updatedTimestamp` INTEGER NOT NULL)")
        // UNIQUE on date allows at most one sleep row per date string. A plain insert of a second
        // row for the same date fails with a constraint error. An insert using SQLite's REPLACE
        // conflict handling instead deletes the old row and adds the new one with a new id.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sleep_records_date` ON `sleep_records` (`date`)")
        // Parent table for habit_check_ins. isArchived is an ordinary column, so archiving keeps
        // the habit's check-ins in place; only a hard delete cascades.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `habits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL, `colorHex` TEXT NOT NULL, `quote` TEXT NOT NULL, `frequency` TEXT NOT NULL, `targetDaysPerWeek` INTEGER NOT NULL, `section` TEXT NOT NULL, `startDate` TEXT NOT NULL, `isArchived` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `createdTimestamp` INTEGER NOT NULL)")
        // Each check-in points to one habit, and deleting the habit cascades to all of its
        // check-ins.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `habit_check_ins` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `habitId` INTEGER NOT NULL, `date` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`habitId`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // UNIQUE on the pair (habitId, date) allows one check-in per habit per date. For example,
        // rows (3, d) and (3, e) can coexist, as can (3, d) and (4, d), but a second (3, d) is
        // rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_habit_check_ins_habitId_date` ON `habit_check_ins` (`habitId`, `date`)")
        // Single-column index on habitId, kept alongside the unique pair index and checked by
        // onValidateSchema like any other index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_habit_check_ins_habitId` ON `habit_check_ins` (`habitId`)")
        // room_master_table holds only Room's identity hash. It is not one of the ten app tables,
        // so dropAllTables, clearAllTables and the invalidation tracker never touch it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed primary key means repeated runs leave exactly one row,
        // overwriting the earlier hash instead of failing on the duplicate id.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c2bc426eb526cdbeafc007e2f62f6ee')")
      }

      // Drops the ten app tables in a destructive rebuild. SQLite drops a table's indexes along
      // with it, so no DROP INDEX statements are needed. room_master_table survives, and the next
      // createAllTables overwrites its hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `training_days`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_templates`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_set_records`")
        connection.execSQL("DROP TABLE IF EXISTS `diet_meal_records`")
        connection.execSQL("DROP TABLE IF EXISTS `diet_food_items`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_food_items`")
        connection.execSQL("DROP TABLE IF EXISTS `sleep_records`")
        connection.execSQL("DROP TABLE IF EXISTS `habits`")
        connection.execSQL("DROP TABLE IF EXISTS `habit_check_ins`")
      }

      // Nothing extra is done after first creation; all tables and indexes come from
      // createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration, before the database is handed to DAOs.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Connects the tracker built in createInvalidationTracker to this connection, so later
        // writes to the ten observed tables can notify their observers.
        internalInitInvalidationTracker(connection)
      }

      // Called before any migration step runs.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers so migration steps run without them. None of the ten tables is
        // an FTS table, which is why the shadow-table map in createInvalidationTracker is empty.
        dropFtsSyncTriggers(connection)
      }

      // No cleanup is needed after migrations.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Room calls this to check that the file matches the entities. For each table it fills a
      // column map, a foreign-key set and an index set, builds the expected TableInfo, reads the
      // live one with read, and compares the two with equals. The first mismatch returns a failed
      // result and skips the remaining tables. Room then reports the message as a failed
      // migration.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsTrainingDays: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, notNull, primary-key position (1 for id, 0
        // otherwise), default value and origin. The default is null because the CREATE statements
        // use no DEFAULT clause. Every value must mirror createAllTables exactly; making a column
        // nullable in only one of the two places fails validation.
        _columnsTrainingDays.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainingDays.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainingDays.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainingDays.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainingDays.put("deletedTime", TableInfo.Column("deletedTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // training_days declares no foreign keys or indexes, so both expected sets stay empty, and
        // any index added on disk would cause a mismatch.
        val _foreignKeysTrainingDays: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrainingDays: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrainingDays: TableInfo = TableInfo("training_days", _columnsTrainingDays,
            _foreignKeysTrainingDays, _indicesTrainingDays)
        // Reads the columns, foreign keys and indexes of the table as it currently exists in the
        // file on this connection.
        val _existingTrainingDays: TableInfo = read(connection, "training_days")
        // Compares the full descriptions. A difference in type, nullability, key position, foreign
        // key or index makes the whole table fail.
        if (!_infoTrainingDays.equals(_existingTrainingDays)) {
          // trimMargin strips the bar margins and drops the blank first and last lines. The
          // message reads "training_days(com.dradavel.data.TrainingDay).", a newline, " Expected:"
          // followed directly by the expected TableInfo text, then a newline, " Found:" and the
          // description read from disk.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |training_days(com.dradavel.data.TrainingDay).
              | Expected:
              |""".trimMargin() + _infoTrainingDays + """
              |
              | Found:
              |""".trimMargin() + _existingTrainingDays)
        }
        val _columnsExerciseTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseTemplates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("dayId", TableInfo.Column("dayId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("equipmentType", TableInfo.Column("equipmentType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("defaultWeight", TableInfo.Column("defaultWeight", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("defaultReps", TableInfo.Column("defaultReps", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("setsCount", TableInfo.Column("setsCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("restTimeSeconds", TableInfo.Column("restTimeSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false here, matching the nullable altGroupId in the CREATE statement. This is
        // the only template column with false.
        _columnsExerciseTemplates.put("altGroupId", TableInfo.Column("altGroupId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseTemplates.put("deletedTime", TableInfo.Column("deletedTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the child columns and the parent columns. They must match the FOREIGN KEY
        // clause, so changing CASCADE in only one place fails validation.
        _foreignKeysExerciseTemplates.add(TableInfo.ForeignKey("training_days", "CASCADE",
            "NO ACTION", listOf("dayId"), listOf("id")))
        val _indicesExerciseTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are the name, the unique flag, the columns and one sort order per
        // column. ASC matches SQLite's default, because the CREATE INDEX statement gives no
        // direction.
        _indicesExerciseTemplates.add(TableInfo.Index("index_exercise_templates_dayId", false,
            listOf("dayId"), listOf("ASC")))
        val _infoExerciseTemplates: TableInfo = TableInfo("exercise_templates",
            _columnsExerciseTemplates, _foreignKeysExerciseTemplates, _indicesExerciseTemplates)
        val _existingExerciseTemplates: TableInfo = read(connection, "exercise_templates")
        if (!_infoExerciseTemplates.equals(_existingExerciseTemplates)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |exercise_templates(com.dradavel.data.ExerciseTemplate).
              | Expected:
              |""".trimMargin() + _infoExerciseTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseTemplates)
        }
        // workout_sessions is validated with no foreign keys and no indexes, matching its CREATE
        // statement.
        val _columnsWorkoutSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSessions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("isRestDay", TableInfo.Column("isRestDay", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // dayId is declared nullable, and no foreign key is added for it below, in line with the
        // CREATE statement.
        _columnsWorkoutSessions.put("dayId", TableInfo.Column("dayId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("dayName", TableInfo.Column("dayName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("totalVolumeKg", TableInfo.Column("totalVolumeKg", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("totalSetsCompleted", TableInfo.Column("totalSetsCompleted",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkoutSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkoutSessions: TableInfo = TableInfo("workout_sessions", _columnsWorkoutSessions,
            _foreignKeysWorkoutSessions, _indicesWorkoutSessions)
        val _existingWorkoutSessions: TableInfo = read(connection, "workout_sessions")
        if (!_infoWorkoutSessions.equals(_existingWorkoutSessions)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_sessions(com.dradavel.data.WorkoutSession).
              | Expected:
              |""".trimMargin() + _infoWorkoutSessions + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSessions)
        }
        // workout_set_records has fifteen columns, so its expected map is the longest, and every
        // entry must line up with the CREATE text.
        val _columnsWorkoutSetRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSetRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // templateId and altGroupId are the two nullable columns of this table; both entries pass
        // false for notNull.
        _columnsWorkoutSetRecords.put("templateId", TableInfo.Column("templateId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("exerciseName", TableInfo.Column("exerciseName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("equipmentType", TableInfo.Column("equipmentType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("altGroupId", TableInfo.Column("altGroupId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("setIndex", TableInfo.Column("setIndex", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("totalSets", TableInfo.Column("totalSets", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("weight", TableInfo.Column("weight", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("reps", TableInfo.Column("reps", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("completedTimestamp",
            TableInfo.Column("completedTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("targetRestSeconds",
            TableInfo.Column("targetRestSeconds", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSetRecords.put("isWarmup", TableInfo.Column("isWarmup", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSetRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The session cascade has to be described here as well as in createAllTables, or the
        // comparison fails.
        _foreignKeysWorkoutSetRecords.add(TableInfo.ForeignKey("workout_sessions", "CASCADE",
            "NO ACTION", listOf("sessionId"), listOf("id")))
        val _indicesWorkoutSetRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutSetRecords.add(TableInfo.Index("index_workout_set_records_sessionId", false,
            listOf("sessionId"), listOf("ASC")))
        val _infoWorkoutSetRecords: TableInfo = TableInfo("workout_set_records",
            _columnsWorkoutSetRecords, _foreignKeysWorkoutSetRecords, _indicesWorkoutSetRecords)
        val _existingWorkoutSetRecords: TableInfo = read(connection, "workout_set_records")
        if (!_infoWorkoutSetRecords.equals(_existingWorkoutSetRecords)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_set_records(com.dradavel.data.WorkoutSetRecord).
              | Expected:
              |""".trimMargin() + _infoWorkoutSetRecords + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSetRecords)
        }
        val _columnsDietMealRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDietMealRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("mealType", TableInfo.Column("mealType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("time", TableInfo.Column("time", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("totalCalories", TableInfo.Column("totalCalories", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("totalProtein", TableInfo.Column("totalProtein", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("totalCarbs", TableInfo.Column("totalCarbs", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("totalFat", TableInfo.Column("totalFat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietMealRecords.put("rawNote", TableInfo.Column("rawNote", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDietMealRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDietMealRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        // The only index on diet_meal_records is non-unique, matching the plain CREATE INDEX on
        // date.
        _indicesDietMealRecords.add(TableInfo.Index("index_diet_meal_records_date", false,
            listOf("date"), listOf("ASC")))
        val _infoDietMealRecords: TableInfo = TableInfo("diet_meal_records",
            _columnsDietMealRecords, _foreignKeysDietMealRecords, _indicesDietMealRecords)
        val _existingDietMealRecords: TableInfo = read(connection, "diet_meal_records")
        if (!_infoDietMealRecords.equals(_existingDietMealRecords)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |diet_meal_records(com.dradavel.data.DietMealRecord).
              | Expected:
              |""".trimMargin() + _infoDietMealRecords + """
              |
              | Found:
              |""".trimMargin() + _existingDietMealRecords)
        }
        val _columnsDietFoodItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDietFoodItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("mealId", TableInfo.Column("mealId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("portion", TableInfo.Column("portion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("calories", TableInfo.Column("calories", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("protein", TableInfo.Column("protein", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("carbs", TableInfo.Column("carbs", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("fat", TableInfo.Column("fat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDietFoodItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDietFoodItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Describes the mealId cascade into diet_meal_records that createAllTables declares.
        _foreignKeysDietFoodItems.add(TableInfo.ForeignKey("diet_meal_records", "CASCADE",
            "NO ACTION", listOf("mealId"), listOf("id")))
        val _indicesDietFoodItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDietFoodItems.add(TableInfo.Index("index_diet_food_items_mealId", false,
            listOf("mealId"), listOf("ASC")))
        val _infoDietFoodItems: TableInfo = TableInfo("diet_food_items", _columnsDietFoodItems,
            _foreignKeysDietFoodItems, _indicesDietFoodItems)
        val _existingDietFoodItems: TableInfo = read(connection, "diet_food_items")
        if (!_infoDietFoodItems.equals(_existingDietFoodItems)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |diet_food_items(com.dradavel.data.DietFoodItem).
              | Expected:
              |""".trimMargin() + _infoDietFoodItems + """
              |
              | Found:
              |""".trimMargin() + _existingDietFoodItems)
        }
        val _columnsFavoriteFoodItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteFoodItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("portion", TableInfo.Column("portion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("calories", TableInfo.Column("calories", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("protein", TableInfo.Column("protein", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("carbs", TableInfo.Column("carbs", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("fat", TableInfo.Column("fat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteFoodItems.put("createdTimestamp", TableInfo.Column("createdTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteFoodItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteFoodItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteFoodItems: TableInfo = TableInfo("favorite_food_items",
            _columnsFavoriteFoodItems, _foreignKeysFavoriteFoodItems, _indicesFavoriteFoodItems)
        val _existingFavoriteFoodItems: TableInfo = read(connection, "favorite_food_items")
        if (!_infoFavoriteFoodItems.equals(_existingFavoriteFoodItems)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |favorite_food_items(com.dradavel.data.FavoriteFoodItem).
              | Expected:
              |""".trimMargin() + _infoFavoriteFoodItems + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteFoodItems)
        }
        val _columnsSleepRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSleepRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("bedtime", TableInfo.Column("bedtime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("wakeTime", TableInfo.Column("wakeTime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("durationMinutes", TableInfo.Column("durationMinutes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("mentalState", TableInfo.Column("mentalState", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSleepRecords.put("updatedTimestamp", TableInfo.Column("updatedTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSleepRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSleepRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        // unique is true here, matching CREATE UNIQUE INDEX. Passing false, or dropping UNIQUE
        // from the CREATE statement, fails validation for sleep_records.
        _indicesSleepRecords.add(TableInfo.Index("index_sleep_records_date", true,
            listOf("date"), listOf("ASC")))
        val _infoSleepRecords: TableInfo = TableInfo("sleep_records", _columnsSleepRecords,
            _foreignKeysSleepRecords, _indicesSleepRecords)
        val _existingSleepRecords: TableInfo = read(connection, "sleep_records")
        if (!_infoSleepRecords.equals(_existingSleepRecords)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |sleep_records(com.dradavel.data.SleepRecord).
              | Expected:
              |""".trimMargin() + _infoSleepRecords + """
              |
              | Found:
              |""".trimMargin() + _existingSleepRecords)
        }
        val _columnsHabits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHabits.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("colorHex", TableInfo.Column("colorHex", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("quote", TableInfo.Column("quote", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("frequency", TableInfo.Column("frequency", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("targetDaysPerWeek", TableInfo.Column("targetDaysPerWeek", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("section", TableInfo.Column("section", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabits.put("createdTimestamp", TableInfo.Column("createdTimestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHabits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHabits: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHabits: TableInfo = TableInfo("habits", _columnsHabits, _foreignKeysHabits,
            _indicesHabits)
        val _existingHabits: TableInfo = read(connection, "habits")
        if (!_infoHabits.equals(_existingHabits)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |habits(com.dradavel.data.Habit).
              | Expected:
              |""".trimMargin() + _infoHabits + """
              |
              | Found:
              |""".trimMargin() + _existingHabits)
        }
        val _columnsHabitCheckIns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHabitCheckIns.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabitCheckIns.put("habitId", TableInfo.Column("habitId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabitCheckIns.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHabitCheckIns.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHabitCheckIns: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Describes the cascade from habits, so a file whose check-ins lack this foreign key is
        // rejected.
        _foreignKeysHabitCheckIns.add(TableInfo.ForeignKey("habits", "CASCADE", "NO ACTION",
            listOf("habitId"), listOf("id")))
        val _indicesHabitCheckIns: MutableSet<TableInfo.Index> = mutableSetOf()
        // Column order is habitId then date, with one ASC per column. The lists are compared in
        // order, so swapping the columns in only one place is a mismatch.
        _indicesHabitCheckIns.add(TableInfo.Index("index_habit_check_ins_habitId_date", true,
            listOf("habitId", "date"), listOf("ASC", "ASC")))
        // The second, non-unique index must also be present on disk. A file that has only the pair
        // index fails validation.
        _indicesHabitCheckIns.add(TableInfo.Index("index_habit_check_ins_habitId", false,
            listOf("habitId"), listOf("ASC")))
        val _infoHabitCheckIns: TableInfo = TableInfo("habit_check_ins", _columnsHabitCheckIns,
            _foreignKeysHabitCheckIns, _indicesHabitCheckIns)
        val _existingHabitCheckIns: TableInfo = read(connection, "habit_check_ins")
        if (!_infoHabitCheckIns.equals(_existingHabitCheckIns)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |habit_check_ins(com.dradavel.data.HabitCheckIn).
              | Expected:
              |""".trimMargin() + _infoHabitCheckIns + """
              |
              | Found:
              |""".trimMargin() + _existingHabitCheckIns)
        }
        // Reached only after all ten tables have matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Room keeps this delegate and calls its hooks itself; the rest of this class does not call
    // them directly.
    return _openDelegate
  }

  /**
   * Lists the tables whose writes notify observers. A table missing from this list would change
   * without its observers being told.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no table here is an FTS table with shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because the schema defines no views.
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // The names must match the CREATE statements exactly. Observers can only be registered for
    // tables listed here.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "training_days",
        "exercise_templates", "workout_sessions", "workout_set_records", "diet_meal_records",
        "diet_food_items", "favorite_food_items", "sleep_records", "habits", "habit_check_ins")
  }

  /**
   * Empties every app table while keeping the schema and room_master_table.
   */
  public override fun clearAllTables() {
    // The true flag tells Room the schema has foreign keys, so it defers their checks while
    // deleting; rows can go in this listed order even though parents come before children. Only
    // the listed tables are emptied.
    super.performClear(true, "training_days", "exercise_templates", "workout_sessions",
        "workout_set_records", "diet_meal_records", "diet_food_items", "favorite_food_items",
        "sleep_records", "habits", "habit_check_ins")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room uses the map
   * to check that those converters were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TrainingDayDao::class, TrainingDayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExerciseTemplateDao::class, ExerciseTemplateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutSessionDao::class, WorkoutSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutSetRecordDao::class, WorkoutSetRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DietDao::class, DietDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SleepDao::class, SleepDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HabitDao::class, HabitDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration specs are expected from the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Ignores the specs map and returns an empty list, so this class adds no automatic migration
       * steps.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same TrainingDayDao for the life of this database object, creating it on the first
   * call. The accessors below do the same for their own DAOs.
   */
  public override fun trainingDayDao(): TrainingDayDao = _trainingDayDao.value

  public override fun exerciseTemplateDao(): ExerciseTemplateDao = _exerciseTemplateDao.value

  public override fun workoutSessionDao(): WorkoutSessionDao = _workoutSessionDao.value

  public override fun workoutSetRecordDao(): WorkoutSetRecordDao = _workoutSetRecordDao.value

  public override fun dietDao(): DietDao = _dietDao.value

  public override fun sleepDao(): SleepDao = _sleepDao.value

  public override fun habitDao(): HabitDao = _habitDao.value
}
