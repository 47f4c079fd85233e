/*
 * Does the same reset as ResetVentaAction and then opens the client dialog, so the next sale
 * begins with choosing a client.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

internal class ResetVentaShowClienteAction(
    private val clienteGenerico: ClienteDto,
    private val orderSuccessMessage: MutableState<String?>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val showClienteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        orderSuccessMessage.value = null
        clienteSeleccionado.value = clienteGenerico
        cartItems.value = emptyList()
        // Apart from this line the steps match ResetVentaAction, so a change to the reset belongs
        // in both classes.
        showClienteDialog.value = true
    }
}
