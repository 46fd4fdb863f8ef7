/*
 * Defines the app's single Room database at schema version 7 over ten entity tables and hands out
 * one shared instance through get. Callers take their DAOs from that instance, and Room generates
 * the concrete class. The migrations chain from version 1 to 7, each creating or altering tables
 * with raw SQL. That SQL must match the entity definitions exactly, because Room checks the
 * resulting schema after migrating. A database at any version from 1 to 6 is stepped forward one
 * version at a time, while one newer than 7 is wiped and rebuilt.
 */
package com.dradavel.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version requires adding a matching Migration to get. With exportSchema = false, Room
 * writes no schema JSON, so the hand-written SQL below is the only record of each past schema.
 */
@Database(
    entities = [
        TrainingDay::class,
        ExerciseTemplate::class,
        WorkoutSession::class,
        WorkoutSetRecord::class,
        DietMealRecord::class,
        DietFoodItem::class,
        FavoriteFoodItem::class,
        SleepRecord::class,
        Habit::class,
        HabitCheckIn::class
    ],
    version = 7,
    exportSchema = false
)
/**
 * Room generates the concrete subclass at build time. Build it through get rather than directly,
 * so every caller shares one open database.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each accessor returns a Room-generated DAO bound to this database. DietDao alone covers
     * meals, their food items and favourite foods.
     */
    abstract fun trainingDayDao(): TrainingDayDao
    abstract fun exerciseTemplateDao(): ExerciseTemplateDao
    abstract fun workoutSessionDao(): WorkoutSessionDao
    abstract fun workoutSetRecordDao(): WorkoutSetRecordDao
    abstract fun dietDao(): DietDao
    abstract fun sleepDao(): SleepDao
    abstract fun habitDao(): HabitDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /** 从 v1 迁移到 v2 */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // Creates the four training tables, then tries to copy rows from the older tables
            // training_plans and exercises. Ids are copied unchanged, so each old exercise's
            // planId still points at the same row, now in training_days.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `training_days` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `name` TEXT NOT NULL,\n" +
                        "    `sortOrder` INTEGER NOT NULL,\n" +
                        "    `isDeleted` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `deletedTime` INTEGER NOT NULL DEFAULT 0\n" +
                        ")"
                )
                // dayId is a cascading foreign key, so deleting a training day also deletes its
                // templates. The defaults fill any column an insert leaves out.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `exercise_templates` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `dayId` INTEGER NOT NULL,\n" +
                        "    `name` TEXT NOT NULL,\n" +
                        "    `equipmentType` TEXT NOT NULL,\n" +
                        "    `defaultWeight` TEXT NOT NULL DEFAULT '',\n" +
                        "    `defaultReps` INTEGER NOT NULL DEFAULT 10,\n" +
                        "    `setsCount` INTEGER NOT NULL DEFAULT 4,\n" +
                        "    `restTimeSeconds` INTEGER NOT NULL DEFAULT 60,\n" +
                        "    `altGroupId` INTEGER,\n" +
                        "    `note` TEXT NOT NULL DEFAULT '',\n" +
                        "    `sortOrder` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `isDeleted` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `deletedTime` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    FOREIGN KEY(`dayId`) REFERENCES `training_days`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
                )
                // The name follows Room's index_<table>_<column> pattern, so it matches the index
                // Room expects when it validates the schema after migrating.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_templates_dayId` ON `exercise_templates` (`dayId`)")
                // dayId is nullable and has no foreign key here. A session therefore keeps its
                // row, and its own copy in dayName, even when the training day row is gone.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `workout_sessions` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `date` TEXT NOT NULL,\n" +
                        "    `isRestDay` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `dayId` INTEGER,\n" +
                        "    `dayName` TEXT NOT NULL DEFAULT '',\n" +
                        "    `status` TEXT NOT NULL DEFAULT 'NOT_STARTED',\n" +
                        "    `startTime` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `endTime` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `totalVolumeKg` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `totalSetsCompleted` INTEGER NOT NULL DEFAULT 0\n" +
                        ")"
                )
                // sessionId cascades, so deleting a session removes its set records. templateId
                // has no foreign key, and exerciseName and equipmentType are stored on each set
                // row itself.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `workout_set_records` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `sessionId` INTEGER NOT NULL,\n" +
                        "    `templateId` INTEGER,\n" +
                        "    `exerciseName` TEXT NOT NULL,\n" +
                        "    `equipmentType` TEXT NOT NULL,\n" +
                        "    `altGroupId` INTEGER,\n" +
                        "    `setIndex` INTEGER NOT NULL,\n" +
                        "    `totalSets` INTEGER NOT NULL,\n" +
                        "    `weight` TEXT NOT NULL DEFAULT '',\n" +
                        "    `reps` INTEGER NOT NULL DEFAULT 10,\n" +
                        "    `isCompleted` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `completedTimestamp` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `targetRestSeconds` INTEGER NOT NULL DEFAULT 60,\n" +
                        "    `sortOrder` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    FOREIGN KEY(`sessionId`) REFERENCES `workout_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
                )
                // This indexes the cascading child column, so the lookups on sessionId that a
                // cascade or a per-session query makes do not scan the whole table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_set_records_sessionId` ON `workout_set_records` (`sessionId`)")

                // 尝试迁移旧数据（如果旧表还存在），失败则忽略
                try {
                    // Days are copied before templates so that every copied dayId already has its
                    // parent row. If this first INSERT throws, for example when training_plans
                    // does not exist, the second is skipped and the catch swallows the error.
                    db.execSQL(
                        "INSERT INTO `training_days` (`id`, `name`, `sortOrder`, `isDeleted`, `deletedTime`)\n" +
                            "SELECT `id`, `name`, `sortOrder`, 0, 0 FROM `training_plans`"
                    )
                    // The old weight becomes defaultWeight. Reps, sets and rest get the fixed
                    // values 10, 4 and 60, matching the column defaults above, and altGroupId is
                    // NULL.
                    db.execSQL(
                        "INSERT INTO `exercise_templates` (`id`, `dayId`, `name`, `equipmentType`, `defaultWeight`, `defaultReps`, `setsCount`, `restTimeSeconds`, `altGroupId`, `note`, `sortOrder`, `isDeleted`, `deletedTime`)\n" +
                            "SELECT `id`, `planId`, `name`, `equipmentType`, `weight`, 10, 4, 60, NULL, `note`, `sortOrder`, 0, 0 FROM `exercises`"
                    )
                } catch (_: Exception) {
                    // 旧表不存在，跳过
                }
            }
        }

        /** v2 → v3：WorkoutSetRecord 增加 isWarmup 字段 */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // SQLite only allows adding a NOT NULL column when a default is given. DEFAULT 0 fills
            // the new column for every existing set record.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE `workout_set_records` ADD COLUMN `isWarmup` INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /** v3 → v4：新增饮食相关表 */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Every total starts at 0.0 and rawNote at an empty string, so a meal row can be
                // inserted before any food is attached to it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `diet_meal_records` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `date` TEXT NOT NULL,\n" +
                        "    `mealType` TEXT NOT NULL,\n" +
                        "    `time` TEXT NOT NULL DEFAULT '',\n" +
                        "    `sortOrder` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `totalCalories` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `totalProtein` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `totalCarbs` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `totalFat` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `rawNote` TEXT NOT NULL DEFAULT ''\n" +
                        ")"
                )
                // Indexes date because DietDao filters meals by date and lists the distinct dates.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_diet_meal_records_date` ON `diet_meal_records` (`date`)")
                // mealId cascades, so deleting a meal row also deletes every food item under it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `diet_food_items` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `mealId` INTEGER NOT NULL,\n" +
                        "    `name` TEXT NOT NULL,\n" +
                        "    `portion` TEXT NOT NULL DEFAULT '',\n" +
                        "    `calories` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `protein` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `carbs` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `fat` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `sortOrder` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    FOREIGN KEY(`mealId`) REFERENCES `diet_meal_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
                )
                // This uses the index name Room derives for the mealId foreign-key column of
                // DietFoodItem.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_diet_food_items_mealId` ON `diet_food_items` (`mealId`)")
            }
        }

        /** v4 → v5：新增收藏食物表 */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This table has no foreign key, so a favourite food is independent of any meal
                // and stays when meals are deleted.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `favorite_food_items` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `name` TEXT NOT NULL,\n" +
                        "    `portion` TEXT NOT NULL DEFAULT '',\n" +
                        "    `calories` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `protein` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `carbs` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `fat` REAL NOT NULL DEFAULT 0.0,\n" +
                        "    `createdTimestamp` INTEGER NOT NULL DEFAULT 0\n" +
                        ")"
                )
            }
        }

        /** v5 → v6：新增睡眠记录表 */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // durationMinutes has no default, so every insert must supply it. mentalState
                // defaults to 4 and note to an empty string.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `sleep_records` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `date` TEXT NOT NULL,\n" +
                        "    `bedtime` TEXT NOT NULL,\n" +
                        "    `wakeTime` TEXT NOT NULL,\n" +
                        "    `durationMinutes` INTEGER NOT NULL,\n" +
                        "    `mentalState` INTEGER NOT NULL DEFAULT 4,\n" +
                        "    `note` TEXT NOT NULL DEFAULT '',\n" +
                        "    `updatedTimestamp` INTEGER NOT NULL DEFAULT 0\n" +
                        ")"
                )
                // The unique index allows at most one sleep record per date. A second insert for
                // the same date hits a constraint conflict, which the insert's conflict strategy
                // then decides.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sleep_records_date` ON `sleep_records` (`date`)")
            }
        }

        /** v6 → v7：新增习惯表 */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The text columns default to 'DAILY', 'ANYTIME' and 'smile', and
                // targetDaysPerWeek defaults to 7, so a habit inserted with only a name is still
                // valid.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `habits` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `name` TEXT NOT NULL,\n" +
                        "    `icon` TEXT NOT NULL DEFAULT 'smile',\n" +
                        "    `colorHex` TEXT NOT NULL DEFAULT '#4CAF50',\n" +
                        "    `quote` TEXT NOT NULL DEFAULT '',\n" +
                        "    `frequency` TEXT NOT NULL DEFAULT 'DAILY',\n" +
                        "    `targetDaysPerWeek` INTEGER NOT NULL DEFAULT 7,\n" +
                        "    `section` TEXT NOT NULL DEFAULT 'ANYTIME',\n" +
                        "    `startDate` TEXT NOT NULL DEFAULT '',\n" +
                        "    `isArchived` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `sortOrder` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    `createdTimestamp` INTEGER NOT NULL DEFAULT 0\n" +
                        ")"
                )
                // habitId cascades, so deleting a habit deletes all of its check-ins.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `habit_check_ins` (\n" +
                        "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `habitId` INTEGER NOT NULL,\n" +
                        "    `date` TEXT NOT NULL,\n" +
                        "    `timestamp` INTEGER NOT NULL DEFAULT 0,\n" +
                        "    FOREIGN KEY(`habitId`) REFERENCES `habits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
                )
                // The unique (habitId, date) pair allows at most one check-in per habit per day.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_habit_check_ins_habitId_date` ON `habit_check_ins` (`habitId`, `date`)")
                // This single-column index is created as well, and its name must match what Room
                // expects, or schema validation after migrating fails.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_habit_check_ins_habitId` ON `habit_check_ins` (`habitId`)")
            }
        }

        /**
         * This is double-checked locking. The fast path returns an existing instance without
         * taking the lock. The second check inside synchronized stops two threads that both saw
         * null from each building a database. applicationContext keeps the singleton from holding
         * on to an Activity. On upgrade, Room throws when it opens the database if no migration
         * path reaches version 7.
         */
        fun get(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "dradavel.db"
                )
                    .addMigrations(
                        MIGRATION_1_2, MIGRATION_2_3,
                        MIGRATION_3_4, MIGRATION_4_5,
                        MIGRATION_5_6, MIGRATION_6_7
                    )
                    .fallbackToDestructiveMigrationOnDowngrade() // 降级时重建
                    .build().also { INSTANCE = it }
            }
    }
}
