/*
 * Renders a small semibold tab label with a pin emoji, "Hoy" and the size of the client list it
 * was given.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

internal class HoyLabel(
    private val clientesRutaHoy: List<ClienteDto>
) {
    @Composable
    operator fun invoke() {
        // The count is the list's size at composition, e.g. 5 clients give "📍 Hoy (5)".
        Text("📍 Hoy (${clientesRutaHoy.size})", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
