package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.CartItem

@Composable
fun CarritoScreen(
    authManager: AuthManager,
    clienteId: Int,
    clienteNombre: String,
    cartItems: List<CartItem>,
    onNavigateBackToCatalogo: () -> Unit,
    onPedidoCreadoYVolverAMisPedidos: (String) -> Unit,
) {
}
