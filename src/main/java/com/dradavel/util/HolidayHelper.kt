/*
 * Classifies a date string as a public holiday, a makeup workday or an ordinary day. A lookup map
 * is built once from holiday ranges and makeup dates written year by year, keyed by ISO date text.
 * getDayType answers from that map first, and otherwise treats Saturday and Sunday as days off and
 * every other day as a workday.
 */
package com.dradavel.util

import java.time.DayOfWeek
import java.time.LocalDate

/**
 * 中国大陆法定节假日与调休补班，按国务院办公厅每年公布的放假安排逐年录入（2023–2026）。
 * 表外的日期按周末休息、周一至周五上班计。
 */
object HolidayHelper {
    /**
     * Holiday name carried by every makeup workday entry.
     */
    private const val MAKEUP_NAME = "调休补班"

    /**
     * Built once, on first use of the object; keys are LocalDate.toString text, and a date that is
     * put twice keeps its last entry.
     */
    private val table: Map<String, DayTypeInfo> = buildMap {
        // Marks every day from from through to, both ends included; to defaults to from for a
        // single day, and a to earlier than from adds nothing. A three-day range adds three
        // entries under the same name.
        fun off(name: String, from: String, to: String = from) {
            var day = LocalDate.parse(from)
            val last = LocalDate.parse(to)
            while (!day.isAfter(last)) {
                put(day.toString(), DayTypeInfo(isHoliday = true, isWorkday = false, isMakeupWorkday = false, holidayName = name))
                day = day.plusDays(1)
            }
        }
        // Makeup days count as workdays and not holidays, and because the table is checked first
        // they override the weekend rule in getDayType.
        fun work(vararg dates: String) = dates.forEach {
            put(it, DayTypeInfo(isHoliday = false, isWorkday = true, isMakeupWorkday = true, holidayName = MAKEUP_NAME))
        }

        // 2023
        off("元旦", "2022-12-31", "2023-01-02")
        // Each holiday range sits on a line with its makeup days, which may fall before or after
        // the range; a holiday range may also begin in the previous calendar year.
        off("春节", "2023-01-21", "2023-01-27"); work("2023-01-28", "2023-01-29")
        off("清明节", "2023-04-05")
        off("劳动节", "2023-04-29", "2023-05-03"); work("2023-04-23", "2023-05-06")
        off("端午节", "2023-06-22", "2023-06-24"); work("2023-06-25")
        off("中秋节", "2023-09-29"); off("国庆节", "2023-09-30", "2023-10-06"); work("2023-10-07", "2023-10-08")
        // 2024
        off("元旦", "2023-12-30", "2024-01-01")
        off("春节", "2024-02-10", "2024-02-17"); work("2024-02-04", "2024-02-18")
        off("清明节", "2024-04-04", "2024-04-06"); work("2024-04-07")
        off("劳动节", "2024-05-01", "2024-05-05"); work("2024-04-28", "2024-05-11")
        off("端午节", "2024-06-08", "2024-06-10")
        off("中秋节", "2024-09-15", "2024-09-17"); work("2024-09-14")
        off("国庆节", "2024-10-01", "2024-10-07"); work("2024-09-29", "2024-10-12")
        // 2025
        off("元旦", "2025-01-01")
        off("春节", "2025-01-28", "2025-02-04"); work("2025-01-26", "2025-02-08")
        off("清明节", "2025-04-04", "2025-04-06")
        off("劳动节", "2025-05-01", "2025-05-05"); work("2025-04-27")
        off("端午节", "2025-05-31", "2025-06-02")
        // Three calls cover one continuous span so that each day keeps its own name: the single
        // day in the middle is named 中秋节 and the days around it 国庆节.
        off("国庆节", "2025-10-01", "2025-10-05"); off("中秋节", "2025-10-06"); off("国庆节", "2025-10-07", "2025-10-08")
        work("2025-09-28", "2025-10-11")
        // 2026
        off("元旦", "2026-01-01", "2026-01-03"); work("2026-01-04")
        off("春节", "2026-02-15", "2026-02-23"); work("2026-02-14", "2026-02-28")
        off("清明节", "2026-04-04", "2026-04-06")
        off("劳动节", "2026-05-01", "2026-05-05"); work("2026-05-09")
        off("端午节", "2026-06-19", "2026-06-21")
        off("中秋节", "2026-09-25", "2026-09-27")
        off("国庆节", "2026-10-01", "2026-10-07"); work("2026-09-20", "2026-10-10")
    }

    /** [dateStr] 为 "yyyy-MM-dd"。 */
    fun getDayType(dateStr: String): DayTypeInfo = table[dateStr] ?: run {
        // The lookup matches exact text, so only zero-padded yyyy-MM-dd can hit the table. An
        // unpadded or malformed date makes LocalDate.parse throw, and a valid date not in the
        // table is a workday unless it falls on a weekend.
        val weekend = LocalDate.parse(dateStr).dayOfWeek.let { it == DayOfWeek.SATURDAY || it == DayOfWeek.SUNDAY }
        DayTypeInfo(isHoliday = false, isWorkday = !weekend, isMakeupWorkday = false)
    }
}
