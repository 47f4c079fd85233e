/*
 * Picks the client for an order: stores it, opens the POS tab, keeps the cart and shows the kept
 * item count in a toast when the client changes.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

internal class TomarPedidoClienteAction(
    private val context: Context,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val currentTab: MutableState<VendorNavTab>,
    private val cartItems: MutableState<List<CartItem>>
) : (ClienteDto) -> Unit {
    override fun invoke(cli: ClienteDto) {
        // Read before the overwrite below, since the comparison needs the earlier client.
        val dto = clienteSeleccionado.value
        clienteSeleccionado.value = cli
        currentTab.value = VendorNavTab.POS
        // A change counts only when an existing client gives way to another id while the cart has
        // items.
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
