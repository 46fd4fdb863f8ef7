package com.dradavel.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradavel.ui.theme.brandGreenDark

/** 数值标签，去掉多余的 ".0" */
@Composable
fun WheelRowLabel(label: String, isPositive: Boolean) {
    // Every ".0" substring is stripped, so "+5.0 kg" shows as "+5 kg" while "+2.5 kg" stays
    // unchanged.
    Text(
        text = label.replace(".0", ""),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isPositive) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
