/*
 * Applies a client choice: stores it, opens the POS tab and keeps the cart, showing a toast when
 * the cart's items move to a different client.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

internal class SelectClienteAction(
    private val context: Context,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val currentTab: MutableState<VendorNavTab>,
    private val cartItems: MutableState<List<CartItem>>
) : (ClienteDto) -> Unit {
    override fun invoke(cli: ClienteDto) {
        // Read before the overwrite below; otherwise the change of client could not be detected.
        val dto = clienteSeleccionado.value
        clienteSeleccionado.value = cli
        currentTab.value = VendorNavTab.POS
        // No toast on a first pick, on picking the same id again, or with an empty cart.
        if (dto != null && dto.id != cli.id && !cartItems.value.isEmpty()) {
            Toast.makeText(
                context,
                "Cliente cambiado a \"" + cli.nombre + "\". Se conservaron los "
                    + cartItems.value.size
                    + " ítems del pedido.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
