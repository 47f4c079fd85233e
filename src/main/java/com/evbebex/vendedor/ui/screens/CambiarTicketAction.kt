package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

/**
 * A () -> Unit, so an instance can be passed wherever a click handler is expected. The
 * target ticket number is fixed when the instance is built.
 */
internal class CambiarTicketAction(
    private val ticketNum: Int,
    private val clienteGenerico: ClienteDto,
    private val activeTicketId: MutableState<Int>,
    private val ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>
) : () -> Unit {
    override fun invoke() {
        // Each call switches to the same ticketNum captured at construction.
        cambiarTicket(
            clienteGenerico = clienteGenerico,
            activeTicketId = activeTicketId,
            ticketsData = ticketsData,
            clienteSeleccionado = clienteSeleccionado,
            cartItems = cartItems,
            targetTicket = ticketNum
        )
    }
}
