package com.dradavel.achievement

// ==================== 成就概览 ====================

data class AchievementSummary(
    val totalCount: Int = 88,
    val unlockedCount: Int = 0,
    val totalPoints: Int = 0,
    val maxPoints: Int = 0,
    val unlockedRate: Int = 0,
    val rankTitle: String = "健身初学者",
    val recentUnlocked: List<Achievement> = emptyList()
)
