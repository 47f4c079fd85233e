/*
 * Uploads orders that were queued offline and tells the user the result with a toast. The sync
 * manager does the upload and returns synced and failed counts, and the shared Compose states are
 * updated around that call. When at least one order succeeds, all the screen state is passed to
 * performSync for a follow-up load.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto

import java.util.Date

import kotlinx.coroutines.CoroutineScope

/**
 * Helper para sincronizar pedidos offline y mostrar toast
 */
suspend fun sincronizarPedidosOffline(
    offlineSyncManager: OfflineSyncManager,
    apiService: ApiService,
    token: String,
    context: Context,
    isSyncing: MutableState<Boolean>,
    pendingOfflineOrdersCount: MutableState<Int>,
    coroutineScope: CoroutineScope,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    clientes: MutableState<List<ClienteDto>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>
) {
    // The flag is raised only while syncPendingOrders runs. performSync later receives the same
    // isSyncing state and handles it on its own.
    isSyncing.value = true
    // Suspends until the upload finishes. The result is split into two counts: synced first,
    // failed second.
    val (syncedCount, failedCount) = offlineSyncManager.syncPendingOrders(apiService, token)
    // The badge is read back from the manager rather than computed from the two counts, so it
    // matches whatever is still stored as pending.
    pendingOfflineOrdersCount.value = offlineSyncManager.getPendingOfflineOrdersCount()
    isSyncing.value = false
    
    // The branches are checked in order, so any success wins. With 3 synced and 1 failed, only the
    // success toast appears; with 0 and 0, no toast appears.
    when {
        syncedCount > 0 -> {
            Toast.makeText(context, "✅ ¡$syncedCount pedido(s) sincronizado(s) con éxito!", Toast.LENGTH_LONG).show()
            // Called after the toast is queued, with every screen state and silentLoad false.
            coroutineScope.performSync(
                isSyncing = isSyncing,
                apiService = apiService,
                token = token,
                offlineSyncManager = offlineSyncManager,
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
                silentLoad = false
            )
        }
        // Reached only when nothing synced; failedCount is shown as the number still pending.
        failedCount > 0 -> {
            Toast.makeText(context, "⚠️ Aún sin señal o con error ($failedCount pendientes)", Toast.LENGTH_SHORT).show()
        }
    }
}
