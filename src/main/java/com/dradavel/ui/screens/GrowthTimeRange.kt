/*
 * Selectable ranges, each pairing a label with a day count. Apart from ALL, the counts run from 30
 * to 365.
 */
package com.dradavel.ui.screens

// days 为 -1 表示不限时间范围
enum class GrowthTimeRange(val label: String, val days: Int) {
    ALL("全部历史", -1),
    ONE_MONTH("近1个月", 30),
    THREE_MONTHS("近3个月", 90),
    HALF_YEAR("近半年", 180),
    ONE_YEAR("近1年", 365)
}
