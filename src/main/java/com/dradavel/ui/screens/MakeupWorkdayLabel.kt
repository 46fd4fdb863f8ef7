/*
 * Renders a small bold tag for a makeup workday. It shows the day's holidayName when present and a
 * fixed Chinese fallback otherwise. The detail card uses it only for days that are not holidays.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.util.DayTypeInfo

/** Makeup workday label. */
internal class MakeupWorkdayLabel(private val dayType: DayTypeInfo) {
    @Composable
    fun Content() {
        // holidayName is nullable, so a missing name still produces a visible tag instead of empty
        // text.
        Text(
            text = dayType.holidayName ?: "调休补班",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF6B7180),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
