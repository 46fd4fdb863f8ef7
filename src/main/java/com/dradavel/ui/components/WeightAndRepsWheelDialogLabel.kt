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
    // A ".0" that no other digit follows is stripped, so "+5.0 kg" shows as "+5 kg" while
    // "+2.5 kg" and "+1.05 kg" stay unchanged.
    Text(
        text = label.replace(Regex("\\.0(?!\\d)"), ""),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        color = if (isPositive) brandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
