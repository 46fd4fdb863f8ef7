/*
 * Two sub-tabs, each pairing a display label with an emoji icon.
 */
package com.dradavel.ui.screens

// 饮食记录Tab的内部子Tab枚举
enum class DietSubTab(val label: String, val icon: String) {
    TODAY("当日饮食", "🍽️"),
    TREND("统计与趋势", "📈")
}
