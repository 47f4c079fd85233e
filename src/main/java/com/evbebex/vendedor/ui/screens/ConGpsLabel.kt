/*
 * Renders a small semibold tab label with a map emoji, "Con GPS" and the size of the client list
 * it was given.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

internal class ConGpsLabel(
    private val clientesConGps: List<ClienteDto>
) {
    @Composable
    operator fun invoke() {
        // An empty list renders "🗺️ Con GPS (0)".
        Text("🗺️ Con GPS (${clientesConGps.size})", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
