/*
 * Meal slots, each with a display label, an icon and a default sort position, plus a keyword match
 * that maps free-text labels onto a slot.
 */
package com.dradavel.data

enum class MealType(val label: String, val icon: String, val defaultSortOrder: Int) {
    BREAKFAST("早餐", "🌅", 1),
    MORNING_SNACK("上午加餐", "🍵", 2),
    LUNCH("午餐", "☀️", 3),
    AFTERNOON_SNACK("下午加餐", "☕", 4),
    DINNER("晚餐", "🌙", 5),
    NIGHT_SNACK("夜宵", "🌌", 6);

    companion object {
        fun fromLabel(label: String): MealType {
            val clean = label.trim()
            return when {
                // Snack and night keywords are tested before the bare 早, 午 and 晚 checks, so 下午加餐
                // gives AFTERNOON_SNACK rather than LUNCH, and 晚加餐 gives NIGHT_SNACK rather than
                // DINNER; empty or unmatched text falls back to LUNCH.
                clean.contains("上午") || clean.contains("早加") || clean.contains("早点") -> MORNING_SNACK
                clean.contains("下午") || clean.contains("午加") || clean.contains("下午茶") -> AFTERNOON_SNACK
                clean.contains("夜") || clean.contains("宵") || clean.contains("晚加") -> NIGHT_SNACK
                clean.contains("早") -> BREAKFAST
                clean.contains("加餐") || clean.contains("零食") || clean.contains("加点") || clean.contains("小吃") -> AFTERNOON_SNACK
                clean.contains("午") || clean.contains("中") || clean.contains("昼") -> LUNCH
                clean.contains("晚") || clean.contains("夕") -> DINNER
                else -> LUNCH // default fallback
            }
        }
    }
}
