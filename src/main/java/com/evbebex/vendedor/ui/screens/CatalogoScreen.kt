package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.CartItem

@Composable
fun CatalogoScreen(
    authManager: AuthManager,
    clienteId: Int,
    clienteNombre: String,
    onNavigateBack: () -> Unit,
    onNavigateToCarrito: (List<CartItem>) -> Unit,
) {
}
