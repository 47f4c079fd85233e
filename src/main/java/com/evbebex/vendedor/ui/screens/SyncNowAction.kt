/*
 * Packages one call to performSync as a () -> Unit object that UI code can hold and invoke without
 * arguments. It stores the scope, API service, token, sync manager, context and the screen's
 * MutableState holders. When it runs, it forwards them all with forceProducts set to true. State
 * changes made during the sync land in the same holders the caller passed in, so composables that
 * read them recompose.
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
 * Every field is a reference kept for the lifetime of the instance. The state holders are shared
 * with whoever built the action, not snapshotted.
 */
class SyncNowAction(
    private val coroutineScope: CoroutineScope,
    private val isSyncing: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val syncManager: OfflineSyncManager,
    private val context: Context,
    private val diaActual: MutableState<String>,
    private val totalClientesHoy: MutableState<Int>,
    private val totalDeudaRuta: MutableState<Double>,
    private val productos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>,
    private val clientes: MutableState<List<ClienteDto>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val pendingOfflineOrdersCount: MutableState<Int>,
    private val lastSyncDate: MutableState<Date?>,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    /**
     * Nothing is checked before the call, isSyncing included. Repeated invocations each go
     * straight to performSync.
     */
    override fun invoke() {
        // Apart from forceProducts = true, every argument is the field of the same name, passed
        // unchanged.
        performSync(
            coroutineScope = coroutineScope,
            isSyncing = isSyncing,
            apiService = apiService,
            token = token,
            syncManager = syncManager,
            context = context,
            diaActual = diaActual,
            totalClientesHoy = totalClientesHoy,
            totalDeudaRuta = totalDeudaRuta,
            productos = productos,
            cartItems = cartItems,
            clientes = clientes,
            clienteSeleccionado = clienteSeleccionado,
            pendingOfflineOrdersCount = pendingOfflineOrdersCount,
            lastSyncDate = lastSyncDate,
            isLoading = isLoading,
            forceProducts = true
        )
    }
}
