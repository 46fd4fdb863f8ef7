package com.dradavel.util

/**
 * 判断某一日是工作日、节假日还是补班日
 */
data class DayTypeInfo(
    val isHoliday: Boolean,
    val isWorkday: Boolean,
    val isMakeupWorkday: Boolean,
    val holidayName: String? = null
)
