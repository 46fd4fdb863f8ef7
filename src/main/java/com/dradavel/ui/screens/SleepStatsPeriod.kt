/*
 * Four fixed periods, each pairing a display label with a day count; ALL alone carries a negative
 * count.
 */
package com.dradavel.ui.screens

/** 睡眠统计周期 */
enum class SleepStatsPeriod(val label: String, val days: Int) {
    SEVEN_DAYS("近7天", 7),
    FOURTEEN_DAYS("近14天", 14),
    THIRTY_DAYS("近30天", 30),
    ALL("全部历史", -1),
}
