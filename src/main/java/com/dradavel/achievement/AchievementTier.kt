/*
 * Ranks five achievement tiers, each with a label, icon, point value and ARGB badge and gradient
 * colors.
 */
package com.dradavel.achievement

// ==================== 成就等级 ====================

enum class AchievementTier(
    val label: String,
    val icon: String,
    val points: Int,
    val badgeColorHex: Long,          // 铜/银/金/铂金/钻石
    val bgGradientStartHex: Long,
    val bgGradientEndHex: Long
) {
    /**
     * Points rise with each tier, from 10 to 200, and every color carries full alpha in its top
     * byte.
     */
    BRONZE("青铜", "🥉", 10, 0xFFCD7F32, 0xFFFFF1E6, 0xFFFFE0CC),
    SILVER("白银", "🥈", 25, 0xFF9CA3AF, 0xFFF3F4F6, 0xFFE5E7EB),
    GOLD("黄金", "🥇", 50, 0xFFF59E0B, 0xFFFEF3C7, 0xFFFDE68A),
    PLATINUM("铂金", "💎", 100, 0xFF06B6D4, 0xFFE0F2FE, 0xFFBAE6FD),
    DIAMOND("钻石", "👑", 200, 0xFF8B5CF6, 0xFFEDE9FE, 0xFFDDD6FE)
}
