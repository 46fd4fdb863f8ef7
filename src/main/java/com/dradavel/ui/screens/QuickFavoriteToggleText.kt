/*
 * Shows a small bold dark-green caption whose wording follows a shared expanded flag, so one
 * caption acts as either a collapse or an add prompt.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradavel.ui.theme.brandGreenDark

@Composable
fun QuickFavoriteToggleText(
    expanded: MutableState<Boolean>,
) {
    // The flag is only read here, never written. Reading expanded.value during composition
    // subscribes this Text to it, so the caption reads 收起 when the caller sets the flag to true
    // and + 添加 otherwise.
    Text(
        if (expanded.value) "收起" else "+ 添加",
        color = brandGreenDark,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
