/*
 * Wraps a manual sync as a no-argument function object, so it can be passed anywhere a () -> Unit
 * callback is expected, such as a button's onClick. It captures the coroutine scope, API service,
 * token, sync manager, context and every screen state that performSync takes, and on each call
 * forwards them all positionally. The states are shared MutableState holders, so any value
 * performSync writes into them is seen by the composables that read them. The constructor order
 * and the call's argument order have to stay aligned with performSync's parameter list, because
 * several neighbours share a type and a swap would still compile.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto

import java.util.Date

import kotlinx.coroutines.CoroutineScope

/**
 * Acción de sincronización manual.
 */
internal class SyncRefreshAction(
    private val coroutineScope: CoroutineScope,
    private val isSyncingState: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val syncManager: OfflineSyncManager,
    private val context: Context,
    private val diaActualState: MutableState<String>,
    private val totalClientesHoyState: MutableState<Int>,
    private val totalDeudaRutaState: MutableState<Double>,
    private val productosState: MutableState<List<ProductoDto>>,
    private val cartItemsState: MutableState<List<CartItem>>,
    private val clientesState: MutableState<List<ClienteDto>>,
    private val clienteSeleccionadoState: MutableState<ClienteDto?>,
    private val pendingOfflineOrdersCountState: MutableState<Int>,
    private val lastSyncDateState: MutableState<Date?>,
    private val isLoadingState: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Nothing here reads isSyncingState before calling, so whether a second tap during a running
     * sync starts another run is decided by performSync or by the caller.
     */
    override fun invoke() {
        // forceProducts = true marks this as a manual refresh, so performSync says what happened;
        // every other argument is passed through unchanged.
        performSync(
            coroutineScope,
            isSyncingState,
            apiService,
            token,
            syncManager,
            context,
            diaActualState,
            totalClientesHoyState,
            totalDeudaRutaState,
            productosState,
            cartItemsState,
            clientesState,
            clienteSeleccionadoState,
            pendingOfflineOrdersCountState,
            lastSyncDateState,
            isLoadingState,
            forceProducts               = true,
        )
    }
}
