/*
 * Lists six achievement groups, each with a display label, icon and sort order.
 */
package com.dradavel.achievement

enum class AchievementCategory(
    val label: String,
    val icon: String,
    val sortOrder: Int
) {
    CONSISTENCY("出勤坚持", "🔥", 1),
    STRENGTH("力量进阶", "🏋️", 2),
    VOLUME("负荷容量", "⚡", 3),
    NUTRITION("饮食自律", "🥗", 4),
    MASTERY("器械精通", "🎯", 5),
    SPECIAL("趣味彩蛋", "🏆", 6)
}
