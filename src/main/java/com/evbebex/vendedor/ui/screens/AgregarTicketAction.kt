/*
 * Wraps agregarTicket as a no-argument callback, so the screen can hand out a plain () -> Unit
 * while the context, generic client and shared ticket, active-id, selected-client and cart holders
 * are captured once.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import kotlin.Pair

class AgregarTicketAction(
    private val context: Context,
    private val clienteGenerico: ClienteDto,
    private val ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    private val activeTicketId: MutableState<Int>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>
) : () -> Unit {
    /**
     * Every call forwards the same captured holders, so anything agregarTicket writes into them is
     * seen by composables reading those states.
     */
    override fun invoke() {
        agregarTicket(
            context = context,
            clienteGenerico = clienteGenerico,
            ticketsData = ticketsData,
            activeTicketId = activeTicketId,
            clienteSeleccionado = clienteSeleccionado,
            cartItems = cartItems
        )
    }
}
