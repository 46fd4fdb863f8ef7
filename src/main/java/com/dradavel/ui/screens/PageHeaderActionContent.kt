/*
 * Draws a calendar icon button for a page header. Tapping it sets the caller-owned
 * showCalendarDialog flag to true and gives a click vibration. Because invoke takes a RowScope, an
 * instance can be called like a slot lambda inside a header row.
 */
package com.dradavel.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dradavel.ui.components.bounceClick
import com.dradavel.util.VibrationHelper

internal class PageHeaderActionContent(
    private val context: Context,
    private val showCalendarDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(pageHeader: RowScope) {
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .bounceClick {
                    showCalendarDialog.value = true
                    VibrationHelper.vibrateClick(context)
                },
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        ) {
            // Padding of 8dp on every side of a 20dp icon gives a 36dp square button.
            Icon(
                Icons.Default.CalendarToday,
                contentDescription = "选择日期",
                modifier = Modifier.padding(8.dp).size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
