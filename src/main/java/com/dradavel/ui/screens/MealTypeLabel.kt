/*
 * Shows a MealType's label as small, bold, dark brand-green text, padded on every side.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dradavel.data.MealType
import com.dradavel.ui.theme.brandGreenDark

@Composable
fun MealTypeLabel(mType: MealType) {
    // Only the label string is shown. The theme's labelSmall style sets the size, the colour and
    // weight are set here, and the 10dp by 5dp padding goes around the text itself.
    Text(
        mType.label,
        style = MaterialTheme.typography.labelSmall,
        color = brandGreenDark,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
    )
}
