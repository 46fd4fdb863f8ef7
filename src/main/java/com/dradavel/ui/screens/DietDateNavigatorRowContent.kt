/*
 * Draws the label of the diet date navigator: a calendar icon, the date in heavy type, a dropdown
 * arrow and, only for the current day, a small rounded badge. The class holds the two inputs and
 * exposes a composable invoke operator, so a caller constructs it and then calls the instance
 * inside its own composition. It has no click handling or state of its own and only lays out
 * content.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.theme.brandGreenDark
import com.dradavel.ui.theme.brandGreenLight

/**
 * dateDisplayStr is shown exactly as given, because nothing here formats it.
 */
internal class DietDateNavigatorRowContent(
        private val dateDisplayStr: String,
        private val isToday: Boolean
) {
    @Composable
    operator fun invoke() {

        // Centring vertically lines up the 17 dp and 18 dp icons with the title text, even though
        // their heights differ.
        Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the calendar icon has a content description. The dropdown arrow below passes
            // null, so screen readers skip it as decorative.
            Icon(
                    imageVector = Icons.Default.CalendarMonth,
                    contentDescription = "打开日历",
                    modifier = Modifier.size(17.dp),
                    tint = brandGreenDark
            )
            Spacer(Modifier.width(6.dp))
            Text(
                    text = dateDisplayStr,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.width(4.dp))
            Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The badge and its leading 6 dp gap are added together, so on other days the row is
            // narrower and nothing follows the arrow.
            if (isToday) {
                Spacer(Modifier.width(6.dp))
                // A light green fill with dark green text keeps the badge in the same brand
                // colours as the calendar icon.
                Surface(shape = RoundedCornerShape(6.dp), color = brandGreenLight) {
                    Text(
                            text = "今天",
                            color = brandGreenDark,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            }
        }
    }
}
