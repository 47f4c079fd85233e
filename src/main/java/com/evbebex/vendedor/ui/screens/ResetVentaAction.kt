/*
 * Starts a fresh sale by clearing the success message, restoring the generic client and emptying
 * the cart.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

internal class ResetVentaAction(
    private val clienteGenerico: ClienteDto,
    private val orderSuccessMessage: MutableState<String?>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>
) : () -> Unit {
    override fun invoke() {
        orderSuccessMessage.value = null
        // The generic client goes back in instead of null, so after a reset a client is still
        // selected.
        clienteSeleccionado.value = clienteGenerico
        cartItems.value = emptyList()
    }
}
