/*
 * Describes one achievement's category, tier, progress counter and unlock state, and derives a
 * clamped completion percentage.
 */
package com.dradavel.achievement

// ==================== 成就数据类 ====================

data class Achievement(
    val id: String,
    val category: AchievementCategory,
    val title: String,
    val description: String,
    val icon: String,
    val tier: AchievementTier,
    val currentProgress: Int,
    val maxProgress: Int,
    val isUnlocked: Boolean,
    val unlockedDate: String = "",
    val rewardTitle: String = ""
) {
    /**
     * Truncates and clamps: 3 of 8 gives 37, progress above max gives 100, and a max of zero or
     * less gives 0.
     */
    val progressPercent: Int
        get() = if (maxProgress > 0) (currentProgress.toFloat() / maxProgress * 100).toInt().coerceIn(0, 100) else 0
}
