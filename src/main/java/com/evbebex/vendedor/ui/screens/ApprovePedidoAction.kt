/*
 * Wraps the approval of one order as a no-argument function object that a click handler can hold.
 * Invoking it passes the stored scope, services, snackbar host, reload callback and shared states
 * to aprobarPedido, along with this order and a literal false.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.PedidoResumenDto
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ApprovePedidoAction(
    private val pedido: PedidoResumenDto,
    private val coroutineScope: CoroutineScope,
    private val isApprovingId: MutableState<Int?>,
    private val authManager: AuthManager,
    private val apiService: ApiService,
    private val snackbarHostState: SnackbarHostState,
    private val reloadData: () -> Unit,
    private val conflictData: MutableState<AprobarPedidoResponse?>,
    private val pedidoParaConflicto: MutableState<PedidoResumenDto?>,
    private val pedidoSeleccionado: MutableState<PedidoResumenDto?>,
) : () -> Unit {
    /**
     * pedidoParaConflicto and pedidoSeleccionado are both MutableState<PedidoResumenDto?>, so
     * swapping them here would still compile.
     */
    override fun invoke() = aprobarPedido(
        coroutineScope, isApprovingId, authManager, apiService, snackbarHostState,
        reloadData, conflictData, pedidoParaConflicto, pedidoSeleccionado, pedido, false
    )
}
