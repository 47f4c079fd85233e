package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.PedidoResumenDto

@Composable
fun MisPedidosScreen(
    authManager: AuthManager,
    onNavigateBack: () -> Unit,
    onNavigateToEditPedido: (PedidoResumenDto) -> Unit,
) {
}
