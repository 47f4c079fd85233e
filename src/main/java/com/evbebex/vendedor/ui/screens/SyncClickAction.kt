/*
 * Lets a sync button click run a sync in the background. The class is itself a no-argument
 * function, so it can be passed directly as a click callback. On each call it starts a coroutine
 * in the screen's scope that runs VentaSyncJob. It hands the job the same MutableState objects the
 * screen reads, so the job's writes show up in the UI.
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
import kotlinx.coroutines.launch

// Click handler of the sync button: starts the sync job in the screen's coroutine scope.
internal class SyncClickAction(
    private val coroutineScope: CoroutineScope,
    private val syncManager: OfflineSyncManager,
    private val apiService: ApiService,
    private val token: String,
    private val context: Context,
    private val isSyncing: MutableState<Boolean>,
    private val pendingOfflineOrdersCount: MutableState<Int>,
    private val diaActual: MutableState<String>,
    private val totalClientesHoy: MutableState<Int>,
    private val totalDeudaRuta: MutableState<Double>,
    private val productos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>,
    private val clientes: MutableState<List<ClienteDto>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val lastSyncDate: MutableState<Date?>,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    /**
     * Returns at once. The sync runs later, with cancellation and failures governed by
     * coroutineScope.
     */
    override fun invoke() {
        // VentaSyncJob must be a suspending CoroutineScope.() -> Unit. Arguments are positional,
        // so their order must match its constructor.
        coroutineScope.launch(block = VentaSyncJob(syncManager,apiService,token,context,isSyncing,pendingOfflineOrdersCount,coroutineScope,diaActual,totalClientesHoy,totalDeudaRuta,productos,cartItems,clientes,clienteSeleccionado,lastSyncDate,isLoading))
    }
}
