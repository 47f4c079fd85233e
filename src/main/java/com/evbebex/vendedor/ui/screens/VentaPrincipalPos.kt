package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

/** The avatar of the POS client row: an amber "add" icon until a client is chosen, then its initial. */
@Composable
internal fun ClienteInicialCirculo(clienteSeleccionado: MutableState<ClienteDto?>) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val c = clienteSeleccionado.value
        if (c == null) {
            Icon(Icons.Default.PersonAdd, contentDescription = null, tint = Color(0xFFD97706), modifier = Modifier.size(20.dp))
        } else {
            Text(c.nombre.take(1).uppercase(), color = Color(0xFF00897B), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** "1234.50": two decimals with a dot whatever the device locale. */
internal fun formatCurrency(valor: Double): String = String.format(java.util.Locale.US, "%.2f", valor)

/** Parks the active ticket and opens a new empty one with the generic client. */
internal fun agregarTicket(
    context: android.content.Context,
    clienteGenerico: ClienteDto,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<com.evbebex.vendedor.data.model.CartItem>>>>,
    activeTicketId: MutableState<Int>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<com.evbebex.vendedor.data.model.CartItem>>,
) {
    val nuevo = (ticketsData.value.keys.maxOrNull() ?: 0) + 1
    ticketsData.value = ticketsData.value + (activeTicketId.value to (clienteSeleccionado.value to cartItems.value)) +
        (nuevo to (clienteGenerico to emptyList()))
    activeTicketId.value = nuevo
    clienteSeleccionado.value = clienteGenerico
    cartItems.value = emptyList()
    android.widget.Toast.makeText(context, "Ticket T$nuevo abierto", android.widget.Toast.LENGTH_SHORT).show()
}

/** Parks the active ticket and brings back the client and cart kept for [targetTicket]. */
internal fun cambiarTicket(
    clienteGenerico: ClienteDto,
    activeTicketId: MutableState<Int>,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<com.evbebex.vendedor.data.model.CartItem>>>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<com.evbebex.vendedor.data.model.CartItem>>,
    targetTicket: Int,
) {
    if (targetTicket == activeTicketId.value) return
    ticketsData.value = ticketsData.value + (activeTicketId.value to (clienteSeleccionado.value to cartItems.value))
    val (cliente, items) = ticketsData.value[targetTicket] ?: (clienteGenerico to emptyList())
    activeTicketId.value = targetTicket
    clienteSeleccionado.value = cliente
    cartItems.value = items
}

/** Empties the active ticket and gives it back the generic client. */
internal fun limpiarVentaActual(
    clienteGenerico: ClienteDto,
    cartItems: MutableState<List<com.evbebex.vendedor.data.model.CartItem>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<com.evbebex.vendedor.data.model.CartItem>>>>,
    activeTicketId: MutableState<Int>,
) {
    cartItems.value = emptyList()
    clienteSeleccionado.value = clienteGenerico
    ticketsData.value = ticketsData.value + (activeTicketId.value to (clienteGenerico to emptyList()))
}

/**
 * Closes ticket [ticketNum] (the active one when null). Closing the active ticket also drops the
 * pedido being edited and moves to the lowest ticket left, or to a fresh T1 when none is left.
 */
internal fun eliminarVentaCompleta(
    clienteGenerico: ClienteDto,
    context: android.content.Context,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<com.evbebex.vendedor.data.model.CartItem>>>>,
    activeTicketId: MutableState<Int>,
    cartItems: MutableState<List<com.evbebex.vendedor.data.model.CartItem>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    editingPedidoId: MutableState<Int?>,
    editingPedidoCodigo: MutableState<String?>,
    editingOfflineCode: MutableState<String?>,
    ticketNum: Int?,
) {
    val cerrar = ticketNum ?: activeTicketId.value
    val resto = ticketsData.value - cerrar
    if (cerrar == activeTicketId.value) {
        editingPedidoId.value = null
        editingPedidoCodigo.value = null
        editingOfflineCode.value = null
        val siguiente = resto.keys.minOrNull()
        val (cliente, items) = if (siguiente != null) resto.getValue(siguiente) else clienteGenerico to emptyList()
        activeTicketId.value = siguiente ?: 1
        clienteSeleccionado.value = cliente
        cartItems.value = items
        ticketsData.value = if (siguiente != null) resto else mapOf(1 to (clienteGenerico to emptyList()))
    } else {
        ticketsData.value = resto
    }
    android.widget.Toast.makeText(context, "Ticket T$cerrar cerrado", android.widget.Toast.LENGTH_SHORT).show()
}
