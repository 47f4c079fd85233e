/*
 * Draws the customer header row of the sales screen from one nullable state. With no customer
 * chosen, it shows an orange prompt and a chevron. With a customer chosen, it shows the name,
 * document and available credit, plus a "Cambiar" tag. The composable only reads
 * clienteSeleccionado, so it recomposes whenever that state changes and never writes to it. The
 * avatar initial is drawn by ClienteInicialCirculo.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.ClienteDto

@Composable

internal fun VentaPrincipalClienteContent(clienteSeleccionado: MutableState<ClienteDto?>) {
    // The row holds a fixed 38 dp avatar, a text column that takes the leftover width, and a
    // trailing indicator, all centered vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar inicial circular
        Surface(
            modifier = Modifier.size(38.dp),
            shape = CircleShape,
            color = if (clienteSeleccionado.value == null) Color(0xFFFEF3C7) else Color(0xFFE0F2F1)
        ) {
            // The whole state is passed on, not just its value. The circle behind it is amber when
            // no customer is chosen and teal-tinted when one is.
            ClienteInicialCirculo(clienteSeleccionado)
        }

        Spacer(Modifier.width(10.dp))

        // weight(1f) gives the column all the width left after the avatar, the spacer and the
        // trailing element. This keeps the trailing element at the right edge and makes long names
        // ellipsize instead of pushing it out.
        Column(modifier = Modifier.weight(1f)) {
            // Each branch emits two single-line Texts at 15 sp and 12 sp, so the header keeps the
            // same shape with or without a customer.
            if (clienteSeleccionado.value == null) {
                // ── Estado vacío ──────────────────────────────────
                Text(
                    text = "SELECCIONAR CLIENTE",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFC2410C),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "Toque aquí para elegir cliente antes de vender",
                    fontSize = 12.sp,
                    color = Color(0xFF64758B),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            } else {
                // ── Cliente seleccionado ──────────────────────────
                val cliente = clienteSeleccionado.value!!
                // The !! above relies on this branch's null check. A customer counts as generic
                // when its id is 28 or its name contains GENERICO or VARIOS in any letter case, so
                // "Clientes Varios" matches.
                val esGenerico = cliente.id == 28 ||
                        cliente.nombre.contains("GENERICO", ignoreCase = true) ||
                        cliente.nombre.contains("VARIOS", ignoreCase = true)
                // Generic customers get a fixed label instead of their stored name.
                Text(
                    text = if (esGenerico) "CLIENTE GENÉRICO" else cliente.nombre,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF0F172A),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // For a regular customer, a blank documento falls back to the fixed digits shown.
                // Credit is formatted with Locale.US to two decimals, so 1500.5 renders as S/
                // 1500.50 with a dot on any device locale. Generic customers get a fixed walk-in
                // description instead.
                val infoText = if (esGenerico)
                    "Público General de Tienda (Contado Mostrador)"
                else
                    "RUC/DNI: ${cliente.documento.ifBlank { "00000001" }} • Crédito disp: S/ ${
                        String.format(java.util.Locale.US, "%.2f", cliente.creditoDisponible)
                    }"
                Text(
                    text = infoText,
                    fontSize = 12.sp,
                    color = Color(0xFF64758B),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // ── Flecha sin cliente, botón cambiar con cliente ─────────
        if (clienteSeleccionado.value == null) {
            // The chevron appears only when no customer is selected, in the same orange as the
            // empty-state title.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = "Seleccionar cliente",
                tint = Color(0xFFC2410C),
                modifier = Modifier.size(20.dp)
            )
        } else {
            // With a customer, the chevron is replaced by a bordered tag. No click handler is
            // attached in this function.
            Surface(
                color = Color(0xFFEFF6FF),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, Color(0xFFBFDBFE))
            ) {
                // softWrap false together with maxLines 1 keeps the label on a single line at its
                // natural width.
                Text(
                    text = "Cambiar",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFEF4444),
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }
        }
    }
}
