/*
 * Picks a status text for a day. It shows completed when the session status string is COMPLETED.
 * It shows rest when the session is a rest day or the caller flags a default rest, and no record
 * otherwise. Only the completed case uses the brand color.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.WorkoutSession
import com.dradavel.ui.theme.brandGreenDark

/** Status label for the selected date's session. */
internal class SessionStatusLabel(
    private val session: WorkoutSession?,
    private val isDefaultRest: Boolean,
) {
    @Composable
    fun Content() {
        // Branches are checked in order, so a COMPLETED session marked as a rest day still reads
        // as completed. A null session falls through to isDefaultRest.
        val text = when {
            session?.status == "COMPLETED" -> "已完成"
            session?.isRestDay == true -> "休息日"
            isDefaultRest -> "休息日"
            else -> "无记录"
        }
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = when {
                session?.status == "COMPLETED" -> brandGreenDark
                else -> MaterialTheme.colorScheme.onSurfaceVariant
            },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
