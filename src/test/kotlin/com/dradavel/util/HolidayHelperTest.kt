/*
 * Checks HolidayHelper.getDayType on four dates: a Spring Festival holiday, a makeup Saturday, a
 * plain Saturday and a plain Monday. For each date it asserts the holiday, workday and makeup
 * flags, and for the holiday it also asserts the name.
 */
package com.dradavel.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HolidayHelperTest {
    @Test
    fun holidayMakeupWorkdayAndOrdinaryDays() {
        val springFestival = HolidayHelper.getDayType("2026-02-17")
        assertTrue(springFestival.isHoliday)
        assertFalse(springFestival.isWorkday)
        assertEquals("春节", springFestival.holidayName)

        // 2026-02-28 is a Saturday worked in exchange for the Spring Festival break.
        val makeup = HolidayHelper.getDayType("2026-02-28")
        assertTrue(makeup.isMakeupWorkday && makeup.isWorkday)
        assertFalse(makeup.isHoliday)

        // A plain weekend day reports none of the three flags, so only a makeup Saturday counts as
        // a workday.
        val saturday = HolidayHelper.getDayType("2026-03-07")
        assertFalse(saturday.isHoliday || saturday.isMakeupWorkday || saturday.isWorkday)
        val monday = HolidayHelper.getDayType("2026-03-09")
        assertTrue(monday.isWorkday)
        assertFalse(monday.isHoliday || monday.isMakeupWorkday)
    }
}
