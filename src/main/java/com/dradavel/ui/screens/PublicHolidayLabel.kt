/*
 * Renders a small bold tag for a public holiday, with the same padding and size as the makeup tag
 * but a different fixed color. It shows holidayName, or a fixed Chinese fallback when that is
 * null.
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

/** Public holiday day label. */
internal class PublicHolidayLabel(private val dayType: DayTypeInfo) {
    @Composable
    fun Content() {
        // The detail card checks isHoliday before isMakeupWorkday, so a day flagged as both gets
        // this tag.
        Text(
            text = dayType.holidayName ?: "法定节假日",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFFFF4D4F),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
