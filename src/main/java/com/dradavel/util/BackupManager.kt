/*
 * Converts the app's database content and a few settings into one indented JSON backup, reads it
 * back, and writes it out as a file. generateBackupJson reads every table through the DAOs and
 * emits one top-level array per table plus a preferences object. inspectBackup only counts
 * entries, while restoreFromJson clears the tables and reinserts rows in parent-before-child order
 * inside one Room transaction. Children are relinked through maps from the ids in the file to the
 * ids the inserts return. The two file helpers take the finished JSON text and either save it
 * under a timestamped name or send it through the share sheet.
 */
package com.dradavel.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.room.withTransaction
import com.dradavel.DietTargets
import com.dradavel.data.AppDatabase
import com.dradavel.data.DietFoodItem
import com.dradavel.data.DietMealRecord
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.FavoriteFoodItem
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.data.MealType
import com.dradavel.data.SleepRecord
import com.dradavel.data.TrainingDay
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own: every function works only on the database, context and strings passed
 * in, so calls can come in any order.
 */
object BackupManager {

    /** 生成完整的纯 JSON 备份内容 */
    suspend fun generateBackupJson(
        db: AppDatabase,
        dietTargets: DietTargets,
        smartRestEnabled: Boolean,
        smartRegularRestSeconds: Int,
        smartPreFinalRestSeconds: Int,
        warmupModeEnabled: Boolean,
        dietMacrosHidden: Boolean = false
    ): String {
        // The key names written under root must match the names that restoreFromJson and
        // inspectBackup read back; renaming one side alone makes restore fall back to defaults or
        // drop the data.
        val root = JSONObject()
        // The raw millisecond value is the exact backup time; showDate is a display string in the
        // device's default locale and time zone, and restore only passes it through to the
        // summary.
        val now = System.currentTimeMillis()
        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between callers.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val showDate = sdf.format(Date(now))

        // These header fields are written for reference only; restoreFromJson does not read
        // version, app or appVersion.
        root.put("version", 1)
        root.put("app", "DradaVel")
        root.put("appVersion", "6.8")
        root.put("backupTimestamp", now)
        root.put("backupDateStr", showDate)

        // 1. 设置配置信息
        val prefsObj = JSONObject()
        // Each preference written here is read back in restoreFromJson with its own default, so an
        // older file that lacks a key still restores.
        prefsObj.put("targetCalories", dietTargets.targetCalories)
        prefsObj.put("targetProtein", dietTargets.targetProtein)
        prefsObj.put("targetCarbs", dietTargets.targetCarbs)
        prefsObj.put("targetFat", dietTargets.targetFat)
        prefsObj.put("smartRestEnabled", smartRestEnabled)
        prefsObj.put("smartRegularRestSeconds", smartRegularRestSeconds)
        prefsObj.put("smartPreFinalRestSeconds", smartPreFinalRestSeconds)
        prefsObj.put("warmupModeEnabled", warmupModeEnabled)
        prefsObj.put("dietMacrosHidden", dietMacrosHidden)
        root.put("preferences", prefsObj)

        // 2. 训练计划与模板
        val allDays = db.trainingDayDao().getAllDaysSync()
        val allTemplates = db.exerciseTemplateDao().getAllTemplatesSync()

        val daysArr = JSONArray()
        allDays.forEach { day ->
            val dObj = JSONObject()
            // The id is exported only so child rows can point at it; restore does not reuse it and
            // maps it to the id of the newly inserted row.
            dObj.put("id", day.id)
            dObj.put("name", day.name)
            dObj.put("sortOrder", day.sortOrder)
            // Soft-deleted rows are exported too, with their flag and deletion time, so a restore
            // brings them back still marked as deleted.
            dObj.put("isDeleted", day.isDeleted)
            dObj.put("deletedTime", day.deletedTime)
            daysArr.put(dObj)
        }
        root.put("trainingDays", daysArr)

        val templatesArr = JSONArray()
        allTemplates.forEach { tmpl ->
            val tObj = JSONObject()
            tObj.put("id", tmpl.id)
            tObj.put("dayId", tmpl.dayId)
            tObj.put("name", tmpl.name)
            tObj.put("equipmentType", tmpl.equipmentType.name)
            tObj.put("defaultWeight", tmpl.defaultWeight)
            tObj.put("defaultReps", tmpl.defaultReps)
            tObj.put("setsCount", tmpl.setsCount)
            tObj.put("restTimeSeconds", tmpl.restTimeSeconds)
            // In org.json, put with a null value removes the key, so optional ids are written only
            // when present; restore uses has() to turn a missing key back into null.
            if (tmpl.altGroupId != null) tObj.put("altGroupId", tmpl.altGroupId)
            tObj.put("note", tmpl.note)
            tObj.put("sortOrder", tmpl.sortOrder)
            tObj.put("isDeleted", tmpl.isDeleted)
            tObj.put("deletedTime", tmpl.deletedTime)
            templatesArr.put(tObj)
        }
        root.put("exerciseTemplates", templatesArr)

        // 3. 训练记录与动作组
        val allSessions = db.workoutSessionDao().getAllSessionsSync()
        val allSets = db.workoutSetRecordDao().getAllSetsSync()

        val sessionsArr = JSONArray()
        allSessions.forEach { ses ->
            val sObj = JSONObject()
            sObj.put("id", ses.id)
            sObj.put("date", ses.date)
            sObj.put("isRestDay", ses.isRestDay)
            // Omitted when the session has no day; restore then stores a null dayId.
            if (ses.dayId != null) sObj.put("dayId", ses.dayId)
            sObj.put("dayName", ses.dayName)
            sObj.put("status", ses.status)
            sObj.put("startTime", ses.startTime)
            sObj.put("endTime", ses.endTime)
            sObj.put("totalVolumeKg", ses.totalVolumeKg)
            sObj.put("totalSetsCompleted", ses.totalSetsCompleted)
            sessionsArr.put(sObj)
        }
        root.put("workoutSessions", sessionsArr)

        val setsArr = JSONArray()
        allSets.forEach { set ->
            val stObj = JSONObject()
            stObj.put("id", set.id)
            // Must equal the id of a session in this same file, or restore drops the set.
            stObj.put("sessionId", set.sessionId)
            if (set.templateId != null) stObj.put("templateId", set.templateId)
            stObj.put("exerciseName", set.exerciseName)
            // Enums are stored by constant name and parsed back with valueOf, so renaming an enum
            // constant turns old backups into the fallback value.
            stObj.put("equipmentType", set.equipmentType.name)
            if (set.altGroupId != null) stObj.put("altGroupId", set.altGroupId)
            stObj.put("setIndex", set.setIndex)
            stObj.put("totalSets", set.totalSets)
            stObj.put("weight", set.weight)
            stObj.put("reps", set.reps)
            stObj.put("isCompleted", set.isCompleted)
            stObj.put("completedTimestamp", set.completedTimestamp)
            stObj.put("targetRestSeconds", set.targetRestSeconds)
            stObj.put("sortOrder", set.sortOrder)
            stObj.put("isWarmup", set.isWarmup)
            setsArr.put(stObj)
        }
        root.put("workoutSets", setsArr)

        // 4. 饮食记录
        val allMeals = db.dietDao().getAllMealsSync()
        val allFoods = db.dietDao().getAllFoodsSync()

        val mealsArr = JSONArray()
        allMeals.forEach { meal ->
            val mObj = JSONObject()
            mObj.put("id", meal.id)
            mObj.put("date", meal.date)
            // Stored by name; restore turns an unknown name into BREAKFAST.
            mObj.put("mealType", meal.mealType.name)
            mObj.put("time", meal.time)
            mObj.put("sortOrder", meal.sortOrder)
            mObj.put("totalCalories", meal.totalCalories)
            mObj.put("totalProtein", meal.totalProtein)
            mObj.put("totalCarbs", meal.totalCarbs)
            mObj.put("totalFat", meal.totalFat)
            mObj.put("rawNote", meal.rawNote)
            mealsArr.put(mObj)
        }
        root.put("dietMeals", mealsArr)

        val foodsArr = JSONArray()
        allFoods.forEach { food ->
            val fObj = JSONObject()
            fObj.put("id", food.id)
            // Links the food to a meal id in this file; restore drops foods whose meal is not
            // found.
            fObj.put("mealId", food.mealId)
            fObj.put("name", food.name)
            fObj.put("portion", food.portion)
            fObj.put("calories", food.calories)
            fObj.put("protein", food.protein)
            fObj.put("carbs", food.carbs)
            fObj.put("fat", food.fat)
            fObj.put("sortOrder", food.sortOrder)
            foodsArr.put(fObj)
        }
        root.put("dietFoods", foodsArr)

        // 4.5 常用食物库（收藏食物）
        val allFavFoods = db.dietDao().getAllFavoriteFoodsSync()
        val favFoodsArr = JSONArray()
        allFavFoods.forEach { fav ->
            val fObj = JSONObject()
            // Written but not read back; restored favourites get fresh ids.
            fObj.put("id", fav.id)
            fObj.put("name", fav.name)
            fObj.put("portion", fav.portion)
            fObj.put("calories", fav.calories)
            fObj.put("protein", fav.protein)
            fObj.put("carbs", fav.carbs)
            fObj.put("fat", fav.fat)
            fObj.put("createdTimestamp", fav.createdTimestamp)
            favFoodsArr.put(fObj)
        }
        root.put("favoriteFoods", favFoodsArr)

        // 5. 睡眠记录
        val allSleepRecords = db.sleepDao().getAllSleepRecordsSync()
        val sleepArr = JSONArray()
        allSleepRecords.forEach { sl ->
            val slObj = JSONObject()
            // Also not read back on restore; nothing references sleep record ids.
            slObj.put("id", sl.id)
            slObj.put("date", sl.date)
            slObj.put("bedtime", sl.bedtime)
            slObj.put("wakeTime", sl.wakeTime)
            slObj.put("durationMinutes", sl.durationMinutes)
            slObj.put("mentalState", sl.mentalState)
            slObj.put("note", sl.note)
            slObj.put("updatedTimestamp", sl.updatedTimestamp)
            sleepArr.put(slObj)
        }
        root.put("sleepRecords", sleepArr)

        // 6. 习惯打卡
        val allHabits = db.habitDao().getAllHabitsSync()
        val allHabitCheckIns = db.habitDao().getAllCheckInsSync()

        val habitsArr = JSONArray()
        allHabits.forEach { h ->
            val hObj = JSONObject()
            // Unlike the other tables, restore reuses this id as is, which keeps habitId in the
            // check-ins valid without a remapping table.
            hObj.put("id", h.id)
            hObj.put("name", h.name)
            hObj.put("icon", h.icon)
            hObj.put("colorHex", h.colorHex)
            hObj.put("quote", h.quote)
            hObj.put("frequency", h.frequency)
            hObj.put("targetDaysPerWeek", h.targetDaysPerWeek)
            hObj.put("section", h.section)
            hObj.put("startDate", h.startDate)
            hObj.put("isArchived", h.isArchived)
            hObj.put("sortOrder", h.sortOrder)
            hObj.put("createdTimestamp", h.createdTimestamp)
            habitsArr.put(hObj)
        }
        root.put("habits", habitsArr)

        val checkInsArr = JSONArray()
        allHabitCheckIns.forEach { c ->
            val cObj = JSONObject()
            cObj.put("id", c.id)
            cObj.put("habitId", c.habitId)
            cObj.put("date", c.date)
            cObj.put("timestamp", c.timestamp)
            checkInsArr.put(cObj)
        }
        root.put("habitCheckIns", checkInsArr)

        // Indenting by 2 makes the file larger but readable; restore parses either form the same
        // way.
        return root.toString(2) // 缩进 2 空格，美化输出格式
    }

    /** 检测 JSON 备份内容摘要 */
    fun inspectBackup(jsonStr: String): Result<BackupSummary> {
        return try {
            // The constructor throws JSONException when the text is not a JSON object; the catch
            // below turns that into a failure instead of a crash.
            val root = JSONObject(jsonStr)
            // optJSONArray returns null when a key is missing or not an array, so such sections
            // count as 0; for example the text {} gives six zeros and the fallback date text.
            val daysCount = root.optJSONArray("trainingDays")?.length() ?: 0
            val templatesCount = root.optJSONArray("exerciseTemplates")?.length() ?: 0
            val sessionsCount = root.optJSONArray("workoutSessions")?.length() ?: 0
            val setsCount = root.optJSONArray("workoutSets")?.length() ?: 0
            val mealsCount = root.optJSONArray("dietMeals")?.length() ?: 0
            val foodsCount = root.optJSONArray("dietFoods")?.length() ?: 0
            // Returns the fallback text only when the key is absent; the other sections
            // (favourites, sleep, habits) are not counted in this summary.
            val backupDate = root.optString("backupDateStr", "未知时间")

            Result.success(
                BackupSummary(
                    daysCount = daysCount,
                    templatesCount = templatesCount,
                    sessionsCount = sessionsCount,
                    setsCount = setsCount,
                    mealsCount = mealsCount,
                    foodsCount = foodsCount,
                    backupTimeStr = backupDate
                )
            )
        } catch (e: Exception) {
            // The parser's message is kept inside an IllegalArgumentException, so callers see one
            // exception type for any bad input.
            Result.failure(IllegalArgumentException("无效的 DradaVel 备份文件格式: ${e.message}"))
        }
    }

    /** 清空现有表并从备份 JSON 恢复全部数据 */
    suspend fun restoreFromJson(
        db: AppDatabase,
        jsonStr: String,
        onUpdatePrefs: (targets: DietTargets, smartOn: Boolean, reg: Int, pre: Int, warmup: Boolean, macrosHidden: Boolean) -> Unit
    ): Result<BackupSummary> {
        return try {
            // One transaction: a failure anywhere below rolls back the clearing and every insert.
            db.withTransaction {
                // Parsing happens inside the transaction, so malformed text fails before anything
                // is deleted.
                val root = JSONObject(jsonStr)

                // The first six sections fall back to empty arrays: their loops run zero times and
                // the summary reports 0, yet the matching tables are still cleared below.
                val daysArr = root.optJSONArray("trainingDays") ?: JSONArray()
                val templatesArr = root.optJSONArray("exerciseTemplates") ?: JSONArray()
                val sessionsArr = root.optJSONArray("workoutSessions") ?: JSONArray()
                val setsArr = root.optJSONArray("workoutSets") ?: JSONArray()
                val mealsArr = root.optJSONArray("dietMeals") ?: JSONArray()
                val foodsArr = root.optJSONArray("dietFoods") ?: JSONArray()

                // 第一步：清空当前数据库内容
                db.exerciseTemplateDao().deleteAll()
                db.trainingDayDao().deleteAll()
                db.workoutSetRecordDao().deleteAll()
                db.workoutSessionDao().deleteAll()
                db.dietDao().deleteAllFoods()
                db.dietDao().deleteAllMeals()
                db.sleepDao().deleteAllSleepRecords()
                db.dietDao().deleteAllFavoriteFoods()
                db.habitDao().deleteAllCheckIns()
                db.habitDao().deleteAllHabits()

                // 维护旧 ID 到新 ID 的映射，以修复子级的外键 ID 绑定
                val dayIdMap = mutableMapOf<Long, Long>()
                val templateIdMap = mutableMapOf<Long, Long>()
                val sessionIdMap = mutableMapOf<Long, Long>()
                val mealIdMap = mutableMapOf<Long, Long>()

                // 1. 导入训练日
                for (i in 0 until daysArr.length()) {
                    val dObj = daysArr.getJSONObject(i)
                    // getLong throws when the id is missing or not numeric, which fails the whole
                    // restore and rolls it back.
                    val oldId = dObj.getLong("id")
                    // No id is passed to the constructor; the id used from here on is the one
                    // returned by insert.
                    val day = TrainingDay(
                        name = dObj.getString("name"),
                        sortOrder = dObj.getInt("sortOrder"),
                        isDeleted = dObj.optBoolean("isDeleted", false),
                        deletedTime = dObj.optLong("deletedTime", 0L)
                    )
                    val newId = db.trainingDayDao().insert(day)
                    dayIdMap[oldId] = newId
                }

                // 2. 导入动作库模板
                for (i in 0 until templatesArr.length()) {
                    val tObj = templatesArr.getJSONObject(i)
                    val oldId = tObj.getLong("id")
                    val oldDayId = tObj.getLong("dayId")
                    // A template whose day is not in the map is skipped instead of being attached
                    // to a wrong or missing day.
                    val newDayId = dayIdMap[oldDayId] ?: continue // 找不到对应的训练日则跳过此项

                    val eqName = tObj.optString("equipmentType", "DUMBBELL")
                    // valueOf throws on an unrecognized name, and the catch maps it to DUMBBELL,
                    // so an unknown equipment name never aborts the restore.
                    val eqType = try { EquipmentType.valueOf(eqName) } catch (e: Exception) { EquipmentType.DUMBBELL }

                    // Only dayId, id and name are required here; every other field falls back to a
                    // default when its key is missing.
                    val tmpl = ExerciseTemplate(
                        dayId = newDayId,
                        name = tObj.getString("name"),
                        equipmentType = eqType,
                        defaultWeight = tObj.optString("defaultWeight", ""),
                        defaultReps = tObj.optInt("defaultReps", 10),
                        setsCount = tObj.optInt("setsCount", 4),
                        restTimeSeconds = tObj.optInt("restTimeSeconds", 60),
                        altGroupId = if (tObj.has("altGroupId")) tObj.getLong("altGroupId") else null,
                        note = tObj.optString("note", ""),
                        sortOrder = tObj.optInt("sortOrder", i),
                        isDeleted = tObj.optBoolean("isDeleted", false),
                        deletedTime = tObj.optLong("deletedTime", 0L)
                    )
                    val newId = db.exerciseTemplateDao().insert(tmpl)
                    templateIdMap[oldId] = newId
                }

                // 3. 导入训练流水
                for (i in 0 until sessionsArr.length()) {
                    val sObj = sessionsArr.getJSONObject(i)
                    val oldId = sObj.getLong("id")
                    // Unlike templates, a session whose day cannot be mapped is kept with a null
                    // dayId, so workout history survives even when its training day is gone.
                    val oldDayId = if (sObj.has("dayId")) sObj.getLong("dayId") else null
                    val newDayId = oldDayId?.let { dayIdMap[it] }

                    val session = WorkoutSession(
                        date = sObj.getString("date"),
                        isRestDay = sObj.optBoolean("isRestDay", false),
                        dayId = newDayId,
                        dayName = sObj.optString("dayName", ""),
                        status = sObj.optString("status", "COMPLETED"),
                        startTime = sObj.optLong("startTime", 0L),
                        endTime = sObj.optLong("endTime", 0L),
                        totalVolumeKg = sObj.optDouble("totalVolumeKg", 0.0),
                        totalSetsCompleted = sObj.optInt("totalSetsCompleted", 0)
                    )
                    val newId = db.workoutSessionDao().insert(session)
                    sessionIdMap[oldId] = newId
                }

                // 4. 导入训练详细记录组
                val setsToInsert = mutableListOf<WorkoutSetRecord>()
                for (i in 0 until setsArr.length()) {
                    val stObj = setsArr.getJSONObject(i)
                    val oldSessionId = stObj.getLong("sessionId")
                    // Sets whose session is not in the map are skipped; continue goes on to the
                    // next array entry.
                    val newSessionId = sessionIdMap[oldSessionId] ?: continue

                    val oldTemplateId = if (stObj.has("templateId")) stObj.getLong("templateId") else null
                    // A template reference that cannot be mapped becomes null, and the set is
                    // still kept with its stored exercise name.
                    val newTemplateId = oldTemplateId?.let { templateIdMap[it] }

                    val eqName = stObj.optString("equipmentType", "DUMBBELL")
                    val eqType = try { EquipmentType.valueOf(eqName) } catch (e: Exception) { EquipmentType.DUMBBELL }

                    setsToInsert.add(
                        WorkoutSetRecord(
                            sessionId = newSessionId,
                            templateId = newTemplateId,
                            exerciseName = stObj.getString("exerciseName"),
                            equipmentType = eqType,
                            altGroupId = if (stObj.has("altGroupId")) stObj.getLong("altGroupId") else null,
                            setIndex = stObj.optInt("setIndex", 1),
                            totalSets = stObj.optInt("totalSets", 4),
                            weight = stObj.optString("weight", ""),
                            reps = stObj.optInt("reps", 10),
                            isCompleted = stObj.optBoolean("isCompleted", true),
                            completedTimestamp = stObj.optLong("completedTimestamp", 0L),
                            targetRestSeconds = stObj.optInt("targetRestSeconds", 60),
                            sortOrder = stObj.optInt("sortOrder", i),
                            isWarmup = stObj.optBoolean("isWarmup", false)
                        )
                    )
                }
                // All sets go in one batch insert. The check skips the call when every set was dropped
                // or the array was empty.
                if (setsToInsert.isNotEmpty()) {
                    db.workoutSetRecordDao().insertAll(setsToInsert)
                }

                // 5. 导入营养日志
                for (i in 0 until mealsArr.length()) {
                    val mObj = mealsArr.getJSONObject(i)
                    val oldId = mObj.getLong("id")

                    val typeName = mObj.optString("mealType", "BREAKFAST")
                    // Same fallback as the equipment type: an unknown or missing meal type becomes
                    // BREAKFAST.
                    val mealType = try { MealType.valueOf(typeName) } catch (e: Exception) { MealType.BREAKFAST }

                    val meal = DietMealRecord(
                        date = mObj.getString("date"),
                        mealType = mealType,
                        time = mObj.optString("time", ""),
                        sortOrder = mObj.optInt("sortOrder", i),
                        totalCalories = mObj.optDouble("totalCalories", 0.0),
                        totalProtein = mObj.optDouble("totalProtein", 0.0),
                        totalCarbs = mObj.optDouble("totalCarbs", 0.0),
                        totalFat = mObj.optDouble("totalFat", 0.0),
                        rawNote = mObj.optString("rawNote", "")
                    )
                    // The returned id feeds mealIdMap, which the food loop below needs to relink
                    // its mealId values.
                    val newId = db.dietDao().insertMeal(meal)
                    mealIdMap[oldId] = newId
                }

                // 6. 导入营养记录单品
                val foodsToInsert = mutableListOf<DietFoodItem>()
                for (i in 0 until foodsArr.length()) {
                    val fObj = foodsArr.getJSONObject(i)
                    val oldMealId = fObj.getLong("mealId")
                    // Foods whose meal was not imported are left out rather than inserted with a
                    // bad mealId.
                    val newMealId = mealIdMap[oldMealId] ?: continue

                    foodsToInsert.add(
                        DietFoodItem(
                            mealId = newMealId,
                            name = fObj.getString("name"),
                            portion = fObj.optString("portion", ""),
                            calories = fObj.optDouble("calories", 0.0),
                            protein = fObj.optDouble("protein", 0.0),
                            carbs = fObj.optDouble("carbs", 0.0),
                            fat = fObj.optDouble("fat", 0.0),
                            sortOrder = fObj.optInt("sortOrder", i)
                        )
                    )
                }
                // The batch insert runs only when at least one food survived the mapping.
                if (foodsToInsert.isNotEmpty()) {
                    db.dietDao().insertAllFoods(foodsToInsert)
                }

                // 6.5 导入常用食物库（收藏食物）
                val favFoodsArr = root.optJSONArray("favoriteFoods")
                if (favFoodsArr != null) {
                    val favsToInsert = mutableListOf<FavoriteFoodItem>()
                    for (i in 0 until favFoodsArr.length()) {
                        val fObj = favFoodsArr.getJSONObject(i)
                        favsToInsert.add(
                            FavoriteFoodItem(
                                name = fObj.getString("name"),
                                portion = fObj.optString("portion", ""),
                                calories = fObj.optDouble("calories", 0.0),
                                protein = fObj.optDouble("protein", 0.0),
                                carbs = fObj.optDouble("carbs", 0.0),
                                fat = fObj.optDouble("fat", 0.0),
                                createdTimestamp = fObj.optLong("createdTimestamp", System.currentTimeMillis())
                            )
                        )
                    }
                    if (favsToInsert.isNotEmpty()) {
                        db.dietDao().insertAllFavoriteFoods(favsToInsert)
                    }
                }

                // 7. 导入睡眠记录
                val sleepArr = root.optJSONArray("sleepRecords")
                if (sleepArr != null) {
                    val sleepToInsert = mutableListOf<SleepRecord>()
                    for (i in 0 until sleepArr.length()) {
                        val slObj = sleepArr.getJSONObject(i)
                        sleepToInsert.add(
                            SleepRecord(
                                date = slObj.getString("date"),
                                bedtime = slObj.getString("bedtime"),
                                wakeTime = slObj.getString("wakeTime"),
                                durationMinutes = slObj.getInt("durationMinutes"),
                                mentalState = slObj.optInt("mentalState", 4),
                                note = slObj.optString("note", ""),
                                updatedTimestamp = slObj.optLong("updatedTimestamp", System.currentTimeMillis())
                            )
                        )
                    }
                    if (sleepToInsert.isNotEmpty()) {
                        db.sleepDao().insertAll(sleepToInsert)
                    }
                }

                // 8. 导入打卡习惯定义
                val habitsArr = root.optJSONArray("habits")
                if (habitsArr != null) {
                    val habitsToInsert = mutableListOf<Habit>()
                    for (i in 0 until habitsArr.length()) {
                        val hObj = habitsArr.getJSONObject(i)
                        habitsToInsert.add(
                            Habit(
                                id = hObj.optLong("id", 0L),
                                name = hObj.getString("name"),
                                icon = hObj.optString("icon", "🌟"),
                                colorHex = hObj.optString("colorHex", "#4CAF50"),
                                quote = hObj.optString("quote", ""),
                                frequency = hObj.optString("frequency", "DAILY"),
                                targetDaysPerWeek = hObj.optInt("targetDaysPerWeek", 7),
                                section = hObj.optString("section", "ANYTIME"),
                                startDate = hObj.optString("startDate", ""),
                                isArchived = hObj.optBoolean("isArchived", false),
                                sortOrder = hObj.optInt("sortOrder", 0),
                                createdTimestamp = hObj.optLong("createdTimestamp", System.currentTimeMillis())
                            )
                        )
                    }
                    if (habitsToInsert.isNotEmpty()) {
                        db.habitDao().insertAllHabits(habitsToInsert)
                    }
                }

                // 9. 导入习惯打卡记录
                val checkInsArr = root.optJSONArray("habitCheckIns")
                if (checkInsArr != null) {
                    val checkInsToInsert = mutableListOf<HabitCheckIn>()
                    for (i in 0 until checkInsArr.length()) {
                        val cObj = checkInsArr.getJSONObject(i)
                        checkInsToInsert.add(
                            HabitCheckIn(
                                id = cObj.optLong("id", 0L),
                                habitId = cObj.getLong("habitId"),
                                date = cObj.getString("date"),
                                timestamp = cObj.optLong("timestamp", System.currentTimeMillis())
                            )
                        )
                    }
                    if (checkInsToInsert.isNotEmpty()) {
                        db.habitDao().insertAllCheckIns(checkInsToInsert)
                    }
                }

                // 10. 导入偏好设置
                if (root.has("preferences")) {
                    val prefsObj = root.getJSONObject("preferences")
                    // Targets missing from the file fall back to 2000, 140, 220 and 60 instead of
                    // the values in use before the restore.
                    val targets = DietTargets(
                        targetCalories = prefsObj.optDouble("targetCalories", 2000.0),
                        targetProtein = prefsObj.optDouble("targetProtein", 140.0),
                        targetCarbs = prefsObj.optDouble("targetCarbs", 220.0),
                        targetFat = prefsObj.optDouble("targetFat", 60.0)
                    )
                    // The callback runs inside the transaction block after all inserts; its
                    // argument order matches the declared parameters: targets, smart rest, regular
                    // rest, pre-final rest, warmup, hidden macros.
                    onUpdatePrefs(
                        targets,
                        prefsObj.optBoolean("smartRestEnabled", true),
                        prefsObj.optInt("smartRegularRestSeconds", 60),
                        prefsObj.optInt("smartPreFinalRestSeconds", 120),
                        prefsObj.optBoolean("warmupModeEnabled", true),
                        prefsObj.optBoolean("dietMacrosHidden", false)
                    )
                }

                // 导入成功
                Result.success(
                    BackupSummary(
                        daysArr.length(),
                        templatesArr.length(),
                        sessionsArr.length(),
                        setsArr.length(),
                        mealsArr.length(),
                        foodsArr.length(),
                        root.optString("backupDateStr", "未知时间")
                    )
                )
            }
        } catch (e: Exception) {
            // Any missing required field (id, name, date, sessionId, mealId, etc.) or malformed
            // entry throws here, after the transaction has rolled back, so the data stays as it was.
            Result.failure(e)
        }
    }

    /** 将备份 JSON 文本写入到公共下载目录（或应用私有目录） */
    @Throws(IOException::class)
    fun saveBackupToDownloads(context: Context, jsonStr: String): File {
        // Builds a new formatter each call with a compact pattern suitable for a file name.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        // Name has one-second resolution, e.g. DradaVel_Backup_yyyyMMdd_HHmmss.json. Two saves
        // within the same second write to the same file.
        val fileName = "DradaVel_Backup_${sdf.format(Date())}.json"

        // 首选公共下载目录
        var targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        
        // 如果不可用，回退到应用外部私有目录或内部目录
        if (targetDir == null || !targetDir.exists()) {
            // getExternalFilesDir returns null when shared storage is unavailable, and then the
            // internal filesDir is used, which always exists.
            targetDir = context.getExternalFilesDir(null) ?: context.filesDir
        }

        val file = File(targetDir, fileName)
        // writeText replaces any file of the same name, and an IOException from the write
        // propagates to the caller as declared.
        file.writeText(jsonStr, Charsets.UTF_8)
        return file
    }

    /** 通过系统分享面板导出备份文件 */
    fun shareBackupFile(context: Context, jsonStr: String) {
        try {
            // The share copy lives in the cache directory, apart from any saved download.
            val cacheDir = context.cacheDir
            // 在缓存目录生成临时文件用于分享
            val cacheFile = File(cacheDir, "DradaVel_Data_Backup.json")
            cacheFile.writeText(jsonStr, Charsets.UTF_8)

            // getUriForFile needs a FileProvider declared with exactly this authority and a paths
            // entry covering the cache directory; if not, it throws and the catch below absorbs
            // it.
            val uri = FileProvider.getUriForFile(context, "com.dradavel.fileprovider", cacheFile)

            // ACTION_SEND with EXTRA_STREAM hands the file over as a content URI, not a file path.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/json"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "DradaVel 健身数据完整备份")
                putExtra(Intent.EXTRA_TEXT, "这是我的 DradaVel 健身记录完整数据备份包（.json），可通过 DradaVel 设置一键恢复。")
                // Without this flag the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser lets the user pick the target app each time instead of using a saved
            // default.
            context.startActivity(Intent.createChooser(intent, "导出/分享 DradaVel 数据备份"))
        } catch (e: Exception) {
            // Failures are only printed; the caller gets no result or exception, so a failed share
            // looks the same as a cancelled one.
            e.printStackTrace()
        }
    }
}
