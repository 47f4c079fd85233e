/*
 * Loads productos and clientes for the Venta screen through OfflineSyncManager and runs the full
 * sync that uploads the offline order queue. Productos are read from the cache first and then
 * replaced from the server. Clientes come from the server and fall back to the cache only when the
 * request fails. performSync launches a coroutine that calls autoSync, reloads productos from the
 * cache only when some were fetched, reloads clientes through cargarClientesVenta, and then
 * updates the pending count and last sync time in the shared MutableState objects the screen
 * reads. isSyncing and isLoading are reset in a finally block whichever way the sync ends.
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
import kotlinx.coroutines.launch

/**
 * Cached productos first, so the screen works offline; then the server's list replaces them and
 * refreshes the cache. A failed request keeps the cached list.
 */
internal suspend fun cargarProductosVenta(
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    productos: MutableState<List<ProductoDto>>,
) {
    // This is set before the network call, so the list appears at once from the cache. If the
    // request fails or the body is unusable, this cached value stays.
    productos.value = syncManager.getCachedProductos()
    try {
        val resp = apiService.getProductos(bearerToken = token)
        val lista = resp.body()?.productos
        // All three checks must pass: HTTP success, a success flag equal to true and a non-null
        // list. An empty list still passes and replaces both the screen list and the cache.
        if (resp.isSuccessful && resp.body()?.success == true && lista != null) {
            productos.value = lista
            syncManager.cacheProductos(lista)
        }
    } catch (_: Exception) {}
}

/**
 * All the seller's clients (filtro "todos") with the route summary; the cache stands in when the
 * server cannot be reached.
 */
internal suspend fun cargarClientesVenta(
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    clientes: MutableState<List<ClienteDto>>,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
) {
    // Unlike cargarProductosVenta, this reads the cache only as a fallback, after the request
    // fails, throws or returns success other than true.
    try {
        val resp = apiService.getMiDia(token, "todos")
        val body = resp.body()
        if (resp.isSuccessful && body?.success == true) {
            clientes.value = body.clientes
            // The route summary values change only from a good server response. On the fallback
            // path they keep their previous values.
            diaActual.value = body.diaActual
            totalClientesHoy.value = body.totalClientesHoy
            totalDeudaRuta.value = body.totalDeudaRuta
            syncManager.cacheClientes(body.clientes)
            // Returning here skips the cache fallback below.
            return
        }
    } catch (_: Exception) {}
    // This is reached on a non-2xx response, a success flag other than true, or any exception.
    // Only the client list is restored; the summary values are not touched.
    clientes.value = syncManager.getCachedClientes()
}

/**
 * Sube la cola offline y refresca productos y clientes (autoSync), luego la pantalla desde el
 * caché. forceProducts marks a sync the user asked for: only then a toast says what happened.
 */
internal fun performSync(
    coroutineScope: CoroutineScope,
    isSyncing: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    context: Context,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    clientes: MutableState<List<ClienteDto>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    pendingOfflineOrdersCount: MutableState<Int>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>,
    forceProducts: Boolean = false,
) {
    coroutineScope.launch {
        // This is set before any suspend call, so the dashboard's sync button, enabled only while
        // isSyncing is false, cannot start a second run.
        isSyncing.value = true
        try {
            val result = syncManager.autoSync(apiService, token)
            // With totalProducts at 0, the current productos list is left as it is rather than
            // being re-read from the cache.
            if (result.totalProducts > 0) productos.value = syncManager.getCachedProductos()
            // This makes its own request and catches its own errors, falling back to cached
            // clients. A failed client load therefore does not skip the steps below.
            cargarClientesVenta(apiService, token, syncManager, clientes, diaActual, totalClientesHoy, totalDeudaRuta)
            // It is read after autoSync, so the count reflects the orders just uploaded.
            pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
            // A failed sync keeps the previous timestamp, so the dashboard keeps showing the last
            // successful sync.
            if (result.success) lastSyncDate.value = result.timestamp
            if (forceProducts) {
                // Example: success false with 3 orders queued gives "Sin conexión: 3 pedido(s)
                // siguen pendientes". Success with 2 failed orders appends " 2 pedido(s) con
                // error." to result.message.
                val texto = when {
                    !result.success -> "Sin conexión: ${pendingOfflineOrdersCount.value} pedido(s) siguen pendientes"
                    result.failedOrders > 0 -> "${result.message} ${result.failedOrders} pedido(s) con error."
                    else -> result.message
                }
                // The toast shows only for a sync with forceProducts true; the scope overload
                // turns silentLoad true into no toast.
                Toast.makeText(context, texto, Toast.LENGTH_LONG).show()
            }
        } finally {
            // Both flags are cleared in finally, so the button and the loading state are released
            // even when autoSync throws.
            isSyncing.value = false
            isLoading.value = false
        }
    }
}

/** sincronizarPedidosOffline's form: the scope as receiver, silentLoad instead of forceProducts. */
@JvmName("performSyncInScope")
internal fun CoroutineScope.performSync(
    isSyncing: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    offlineSyncManager: OfflineSyncManager,
    context: Context,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    clientes: MutableState<List<ClienteDto>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    pendingOfflineOrdersCount: MutableState<Int>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>,
    silentLoad: Boolean,
) = performSync(
    this, isSyncing, apiService, token, offlineSyncManager, context, diaActual, totalClientesHoy, totalDeudaRuta,
    productos, cartItems, clientes, clienteSeleccionado, pendingOfflineOrdersCount, lastSyncDate, isLoading,
    forceProducts = !silentLoad,
)

/** The coroutine SyncClickAction launches: the offline queue's upload and the refresh after it. */
internal class VentaSyncJob(
    private val syncManager: OfflineSyncManager,
    private val apiService: ApiService,
    private val token: String,
    private val context: Context,
    private val isSyncing: MutableState<Boolean>,
    private val pendingOfflineOrdersCount: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val diaActual: MutableState<String>,
    private val totalClientesHoy: MutableState<Int>,
    private val totalDeudaRuta: MutableState<Double>,
    private val productos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>,
    private val clientes: MutableState<List<ClienteDto>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val lastSyncDate: MutableState<Date?>,
    private val isLoading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    // The stored states are passed to sincronizarPedidosOffline by position. Several share a type,
    // such as the two MutableState<Int> fields and the two String values, so any change to that
    // function's parameter order must be mirrored here.
    override suspend fun invoke(scope: CoroutineScope) = sincronizarPedidosOffline(
        syncManager, apiService, token, context, isSyncing, pendingOfflineOrdersCount, coroutineScope, diaActual,
        totalClientesHoy, totalDeudaRuta, productos, cartItems, clientes, clienteSeleccionado, lastSyncDate, isLoading
    )
}
