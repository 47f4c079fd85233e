/*
 * Renders the top of a quotation detail view from one CotizacionDto: a tinted card with the issue
 * and validity dates and any phone, address or note lines, then a section title for the product
 * list. It keeps no state and only reads the given object.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Quotation details card followed by the header of the quoted products list
@Composable
internal fun CotizacionDetalleCabecera(cot: com.evbebex.vendedor.data.model.CotizacionDto) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape  = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9))
    ) {
        Column(Modifier.padding(12.dp)) {
            // SpaceBetween pins the issue date to the left edge and the validity to the right, and
            // Top alignment keeps both texts level if one wraps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "📅 Emisión: ${cot.fecha}",
                    fontSize = 11.sp,
                    color = Color(0xFF475569)
                )
                // Only a null validity shows the fixed "15 días" text; an empty or blank string is
                // printed as it is.
                Text(
                    text = "⏰ Validez: ${cot.fechaValidez ?: "15 días"}",
                    fontSize = 11.sp,
                    color = Color(0xFF475569)
                )
            }
            // Each optional line, with its 4dp spacer, appears only when the field is neither null
            // nor blank, so missing data leaves no gap.
            if (!cot.destinatarioCelular.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text("📞 Teléfono: ${cot.destinatarioCelular}", fontSize = 11.sp, color = Color(0xFF475569))
            }
            if (!cot.destinatarioDireccion.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text("📍 Dirección: ${cot.destinatarioDireccion}", fontSize = 11.sp, color = Color(0xFF475569))
            }
            if (!cot.observacion.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                // The note uses a blue tone, unlike the slate grey of the other lines.
                Text("📝 Obs: ${cot.observacion}", fontSize = 11.sp, color = Color(0xFF0369A1))
            }
        }
    }
    // These three elements are emitted after the card without their own container, so the caller's
    // layout places them.
    Spacer(Modifier.height(14.dp))
    Text("Productos Cotizados", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1E293B))
    Spacer(Modifier.height(6.dp))
}
