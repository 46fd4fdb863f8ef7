package com.dradavel.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradavel.ui.theme.pageHeaderHorizontalPadding
import com.dradavel.ui.theme.pageHeaderVerticalPadding
import com.dradavel.ui.theme.pageTitleSize

/**
 * A simple, reusable page header.
 *
 * @param title The bold page title shown on the left, kept to a single line.
 * @param emoji Optional emoji shown after the title.
 * @param actions Optional content aligned to the right.
 * @param below Optional content shown below the title row.
 *
 * Styling is sourced from Theme.kt tokens:
 * - [pageHeaderHorizontalPadding]
 * - [pageHeaderVerticalPadding]
 * - [pageTitleSize]
 */
@Composable
fun PageHeader(
    title: String,
    emoji: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
    below: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top row: title (left), actions (right)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = pageHeaderHorizontalPadding,
                    vertical = pageHeaderVerticalPadding
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left: page title (+ optional emoji)
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without weights, this Row measures the title first, so a long title can take
                // width before the actions get any. With no wrapping and one line, it is cut off
                // rather than growing taller.
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = pageTitleSize,
                    fontWeight = FontWeight.Black,
                    softWrap = false,
                    maxLines = 1
                )
                // When the emoji is null, the spacer is skipped too, so no gap trails the title.
                if (emoji != null) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = emoji,
                        fontSize = 20.sp
                    )
                }
            }
            // Small gap to ensure separation from the right side
            Spacer(Modifier.width(6.dp))
            // Right: actions
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The actions run inside this Row's RowScope, so callers can use Row modifiers
                // such as weight or align. The default empty lambda leaves this side blank, and
                // the title stays left.
                actions()
            }
        }
        // Optional content below the title row
        if (below != null) {
            // The title row's vertical padding already separates the two, so only the bottom gets
            // extra space. Sides match the title row so both align.
            Box(
                modifier = Modifier.padding(
                    start = pageHeaderHorizontalPadding,
                    end = pageHeaderHorizontalPadding,
                    bottom = 8.dp
                ),
                contentAlignment = Alignment.TopStart
            ) {
                below()
            }
        }
    }
}
