/*
 * Shows a status label as small bold text in the given color, padded 7 dp sideways and 3 dp
 * vertically. The label and color are held as constructor fields, matching the statusLabel and
 * statusColor pair that PedidoItemContent computes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StatusLabelContent(
    private val statusLabel: String,
    private val statusColor: Color,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = statusLabel,
            color = statusColor,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
        )
    }
}
