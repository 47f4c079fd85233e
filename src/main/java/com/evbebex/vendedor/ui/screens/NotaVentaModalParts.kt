/*
 * Stateless composable fragments for the nota de venta modal: a close icon, the client card,
 * payment chip labels and icons, a summary heading and two button labels. Only clienteCardContent
 * touches state. It writes true into the caller-owned showClienteDialog, and clearing that flag is
 * left to whoever owns it. Colors are fixed ARGB literals rather than theme values, so they do not
 * follow the app theme.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

// Small pieces of the nota de venta modal (NotaVentaModalContent).

@Composable
internal fun headerCloseIcon() {
    // The "Cerrar" description gives screen readers a label. The tint is the same slate gray used
    // for the client's document line.
    Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = Color(0xFF64748B))
}

/** Client of the sale; "Cambiar" opens the client picker over the modal. */
@Composable
internal fun clienteCardContent(cliente: ClienteDto, showClienteDialog: MutableState<Boolean>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name column all remaining width, which keeps the Cambiar button
        // pinned to the end of the row.
        Column(Modifier.weight(1f)) {
            Text(cliente.nombre, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A))
            // Type and number are joined with a colon and a space, so a type RUC with number
            // 20123456789 shows as "RUC: 20123456789".
            Text("${cliente.tipoDocumento}: ${cliente.documento}", fontSize = 11.sp, color = Color(0xFF64748B))
        }
        // This only raises the flag. It does not clear or replace cliente itself, so the card
        // keeps showing the current client until the caller passes a new one.
        TextButton(onClick = { showClienteDialog.value = true }) {
            Text("Cambiar", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
internal fun contadoChipLabel() {
    Text("Contado", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun contadoChipIcon() {
    // A null description marks the icon as decorative, so screen readers skip it.
    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
}

@Composable
internal fun creditoChipIcon() {
    // Also decorative, at the same 16.dp size as the contado icon, so the two chips line up.
    Icon(Icons.Default.DateRange, contentDescription = null, modifier = Modifier.size(16.dp))
}

@Composable
internal fun resumenContent() {
    // This only tells the user that amounts already include IGV. It computes nothing and reads no
    // state.
    Text(
        "Resumen de la venta (precios con IGV incluido)",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF047857)
    )
}

/** Blue button: the cart is sent as a cotización instead. */
@Composable
internal fun emitirCotizacionLabel() {
    // Uses the same 13.sp bold style as the offline label below, so both action buttons read
    // alike.
    Text("EMITIR COMO COTIZACIÓN", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/** Amber button: the nota de venta is kept in the phone's queue (VentaPrincipalNewSaleAction). */
@Composable
internal fun guardarSinConexionLabel() {
    Text("GUARDAR SIN CONEXIÓN", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
