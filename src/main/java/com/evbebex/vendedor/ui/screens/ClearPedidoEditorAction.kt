/*
 * Resets the pedido editing session by setting the edited pedido's id, code and offline code to
 * null and replacing the cart with an empty list, all through state holders shared with the
 * caller.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem

class ClearPedidoEditorAction(
    private val editingPedidoId: MutableState<Int?>,
    private val editingPedidoCodigo: MutableState<String?>,
    private val editingOfflineCode: MutableState<String?>,
    private val cartItems: MutableState<List<CartItem>>
) : () -> Unit {
    override fun invoke() {
        editingPedidoId.value = null
        editingPedidoCodigo.value = null
        editingOfflineCode.value = null
        cartItems.value = emptyList()
    }
}
