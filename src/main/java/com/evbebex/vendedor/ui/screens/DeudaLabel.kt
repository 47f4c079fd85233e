/*
 * Renders a small semibold tab label with a warning emoji, "Deuda" and the size of the client list
 * it was given.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

internal class DeudaLabel(
    private val clientesConDeuda: List<ClienteDto>
) {
    @Composable
    operator fun invoke() {
        // With three clients in the list, this shows "⚠️ Deuda (3)".
        Text("⚠️ Deuda (${clientesConDeuda.size})", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
