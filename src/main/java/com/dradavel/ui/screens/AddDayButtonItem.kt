/*
 * Draws a full-width, brand-green rounded button as a lazy-list item. Clicking it only sets the
 * shared showAddDayDialog flag to true, and whoever holds that state decides what to show and when
 * to reset it.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.dradavel.ui.theme.Elevation
import com.dradavel.ui.theme.brandGreen

@Composable
internal fun LazyItemScope.AddDayButtonItem(showAddDayDialog: MutableState<Boolean>) {
    // The Column has one child, so the 12dp spacedBy has no visible effect and only the vertical
    // padding spaces this item from its neighbours.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Button(
            onClick = { showAddDayDialog.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .shadow(
                    elevation = Elevation.raised,
                    shape = RoundedCornerShape(18.dp),
                    spotColor = brandGreen.copy(alpha = 0.35f)
                ),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
        ) { Text("+ 添加训练日") }
    }
}
