/*
 * Turns free text, possibly wrapped in Markdown code fences, into structured meals with nutrition
 * totals. parseDietJson first calls extractJsonString to cut out the JSON span. It then reads one
 * top-level value and handles three shapes: an array of meals, an object with a "meals" array, or
 * a single meal object. Each meal object goes through parseSingleMealObject, and the per-meal
 * values are summed into day totals. The object keeps no state, and every error is returned as a
 * failed Result instead of being thrown.
 */
package com.dradavel.util

import com.dradavel.data.MealType
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object DietJsonParser {

    /**
     * 核心解析器：适配单层数组、带 meals 包装对象或单个餐次对象的 JSON 格式
     */
    fun parseDietJson(rawText: String): Result<ParsedDietResult> {
        return try {
            // 1. 预处理提取 JSON 字符串，剔除可能的 Markdown 标签
            val jsonStr = extractJsonString(rawText)
            val tokener = JSONTokener(jsonStr)
            // nextValue reads only the first JSON value, so any text after it is ignored.
            val value = tokener.nextValue()

            val mealsList = mutableListOf<ParsedMeal>()

            // Any other top-level value, such as a bare string or number, leaves mealsList empty
            // and leads to the failure below.
            if (value is JSONArray) {
                // 形式 1：单层顶级数组 [ {餐次对象1}, {餐次对象2}, ... ]
                for (i in 0 until value.length()) {
                    // Entries that are not objects are skipped rather than failing the whole
                    // parse.
                    val mealObj = value.optJSONObject(i) ?: continue
                    parseSingleMealObject(mealObj)?.let { mealsList.add(it) }
                }
            } else if (value is JSONObject) {
                if (value.has("meals")) {
                    // 形式 2：带 meals 包装的顶级对象 { "meals": [ {餐次对象1}, ... ] }
                    val mealsArray = value.getJSONArray("meals")
                    for (i in 0 until mealsArray.length()) {
                        val mealObj = mealsArray.optJSONObject(i) ?: continue
                        parseSingleMealObject(mealObj)?.let { mealsList.add(it) }
                    }
                } else if (value.has("foods")) {
                    // 形式 3：顶级对象本身即为单个餐次对象 { "mealType": "...", "foods": [ ... ] }
                    parseSingleMealObject(value)?.let { mealsList.add(it) }
                }
            }

            // Meals without foods were already dropped as null, so input like {"foods":[]} ends
            // here.
            if (mealsList.isEmpty()) {
                return Result.failure(IllegalArgumentException("未识别到有效的餐次或食物列表，请检查格式"))
            }

            // 统计全天汇总
            val totalCal = mealsList.sumOf { it.mealCalories }
            val totalPro = mealsList.sumOf { it.mealProtein }
            val totalCarb = mealsList.sumOf { it.mealCarbs }
            val totalFat = mealsList.sumOf { it.mealFat }

            Result.success(
                ParsedDietResult(
                    meals = mealsList,
                    totalCalories = totalCal,
                    totalProtein = totalPro,
                    totalCarbs = totalCarb,
                    totalFat = totalFat,
                    rawText = rawText
                )
            )
        } catch (e: Exception) {
            // Any exception, including JSON syntax errors, becomes a failure, so callers never see
            // a throw.
            Result.failure(e)
        }
    }

    private fun parseSingleMealObject(mealObj: JSONObject): ParsedMeal? {
        val mealTypeStr = mealObj.optString("mealType", "午餐")
        val mealType = MealType.fromLabel(mealTypeStr)

        val foodsList = mutableListOf<ParsedFoodItem>()
        if (mealObj.has("foods")) {
            val foodsArray = mealObj.getJSONArray("foods")
            for (j in 0 until foodsArray.length()) {
                val foodObj = foodsArray.optJSONObject(j) ?: continue
                val foodName = foodObj.optString("name", "未命名食物")
                val portion = foodObj.optString("portion", "")
                // optDouble falls back to 0.0 when a key is missing or its value cannot be read as
                // a number.
                val cal = foodObj.optDouble("calories", 0.0)
                val pro = foodObj.optDouble("protein", 0.0)
                val carb = foodObj.optDouble("carbs", 0.0)
                val fat = foodObj.optDouble("fat", 0.0)

                foodsList.add(
                    ParsedFoodItem(
                        name = foodName,
                        portion = portion,
                        calories = cal,
                        protein = pro,
                        carbs = carb,
                        fat = fat
                    )
                )
            }
        }

        // Returning null tells the caller to skip this meal.
        if (foodsList.isEmpty()) return null

        // 优先采用 JSON 中的 mealCalories 等原生值，若无则通过子项求和计算
        val mealCal = if (mealObj.has("mealCalories")) mealObj.optDouble("mealCalories", 0.0) else foodsList.sumOf { it.calories }
        val mealPro = if (mealObj.has("mealProtein")) mealObj.optDouble("mealProtein", 0.0) else foodsList.sumOf { it.protein }
        val mealCarb = if (mealObj.has("mealCarbs")) mealObj.optDouble("mealCarbs", 0.0) else foodsList.sumOf { it.carbs }
        val mealFat = if (mealObj.has("mealFat")) mealObj.optDouble("mealFat", 0.0) else foodsList.sumOf { it.fat }

        return ParsedMeal(
            mealType = mealType,
            foods = foodsList,
            mealCalories = mealCal,
            mealProtein = mealPro,
            mealCarbs = mealCarb,
            mealFat = mealFat
        )
    }

    private fun extractJsonString(text: String): String {
        var cleanText = text.trim()
        
        // 1. 优先使用正则表达式精准抽取 ``` 或 ```json 包裹中的内容
        val markdownRegex = Regex("```(?:json)?\\s*([\\s\\S]*?)\\s*```", RegexOption.IGNORE_CASE)
        val match = markdownRegex.find(cleanText)
        // Only the first fenced block is used, so "text ```json [..] ``` more" yields just the
        // inner content.
        if (match != null && match.groupValues.size > 1) {
            cleanText = match.groupValues[1].trim()
        }

        val firstBracket = cleanText.indexOf('[')
        val lastBracket = cleanText.lastIndexOf(']')
        val firstBrace = cleanText.indexOf('{')
        val lastBrace = cleanText.lastIndexOf('}')

        // An array is chosen only when '[' comes before any '{'. For {"meals":[...]} the '{' at 0
        // comes first, so the object branch keeps the wrapper. If neither span is found, the text
        // is returned as is for the tokener to reject.
        return when {
            // 判断是否为最外层顶级数组
            firstBracket != -1 && lastBracket != -1 && lastBracket > firstBracket && (firstBrace == -1 || firstBracket < firstBrace) -> {
                cleanText.substring(firstBracket, lastBracket + 1).trim()
            }
            // 判断是否为最外层对象
            firstBrace != -1 && lastBrace != -1 && lastBrace > firstBrace -> {
                cleanText.substring(firstBrace, lastBrace + 1).trim()
            }
            else -> cleanText
        }
    }
}
