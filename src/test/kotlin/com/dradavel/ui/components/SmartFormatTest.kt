package com.dradavel.ui.components

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class SmartFormatTest {
    @Test
    fun wholeWeightDropsDecimalsAndFractionKeepsADot() {
        val saved = Locale.getDefault()
        // A decimal comma would be read back as 625 by the weight parsers.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("60", 60.0.smartFormat())
            assertEquals("62.5", 62.5.smartFormat())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
