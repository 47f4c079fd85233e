/*
 * Lets a button clear the current sale through a plain () -> Unit, with the five values fixed when
 * the action is built.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import kotlin.Pair

/**
 * limpiarVentaActual as a no-argument callback bound to the shared state holders,
 * with clienteGenerico passed on every call.
 */
class LimpiarVentaAction(
    private val clienteGenerico: ClienteDto,
    private val cartItems: MutableState<List<CartItem>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    private val activeTicketId: MutableState<Int>
) : () -> Unit {
    /**
     * The holders are MutableState references rather than copies of their values, so each call
     * acts on whatever the cart, client, tickets map and active id hold at that moment.
     */
    override fun invoke() {
        limpiarVentaActual(
            clienteGenerico = clienteGenerico,
            cartItems = cartItems,
            clienteSeleccionado = clienteSeleccionado,
            ticketsData = ticketsData,
            activeTicketId = activeTicketId
        )
    }
}
