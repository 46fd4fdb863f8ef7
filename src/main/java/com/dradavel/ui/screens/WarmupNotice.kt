/*
 * Builds a centered warmup advisory with a flame-marked heading row and a paragraph urging the
 * user to lighten the weight and warm up. When a formal target weight is given, it adds a tinted
 * chip naming the target for the following working sets. The single nullable argument only decides
 * whether that chip appears, and the rest of the content is fixed.
 */
package com.dradavel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun WarmupNotice(formalTargetWeight: String?) {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The heading row keeps the emoji and caption vertically centered with a fixed 6 dp gap
        // between them.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text("🔥", fontSize = 16.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                "当前为热身组（请适当减轻重量）",
                color = Color(0xFFB45309),
                fontSize = 13.sp,
                fontWeight = FontWeight.Black,
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            "请根据器械与自身状态自主调节重量（如减两片/减两格），充分活动关节、激活肌群并预防受伤。",
            color = Color(0xFF92400E),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        // Null, empty or whitespace-only values skip both the spacer and the chip, so no stray 6
        // dp gap is left under the paragraph.
        if (!formalTargetWeight.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = Color(0xFFFEF3C7),
            ) {
                // The weight string is inserted exactly as passed, with no unit or formatting
                // added, so "60 kg" renders as "📋 随后正式组目标: 60 kg".
                Text(
                    "📋 随后正式组目标: $formalTargetWeight",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    color = Color(0xFFB45309),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
