/*
 * Fetches the day's clients for the current filter and search text and writes the outcome into the
 * screen's state holders. A successful response replaces the list, caches it through syncManager
 * and updates the day and total; a thrown error falls back to the cached list instead. Every
 * outcome except cancellation ends with isLoading false.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ClienteDto
import kotlinx.coroutines.CancellationException

internal suspend fun cargarClientes(
    authManager: AuthManager,
    syncManager: OfflineSyncManager,
    filtroActivo: MutableState<String>,
    searchQuery: MutableState<String>,
    clientes: MutableState<List<ClienteDto>>,
    pendingOfflineOrders: MutableState<Int>,
    diaActual: MutableState<String>,
    totalHoy: MutableState<Int>,
    isLoading: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
) {
    try {
        // A missing token is sent as an empty string rather than skipping the request.
        val token = authManager.getBearerToken() ?: ""
        val response = RetrofitClient.apiService.getMiDia(
            token,
            filtroActivo.value,
            searchQuery.value,
        )
        // A failed HTTP status or a success flag that is not true only sets the message; the cache
        // is not read on this path.
        if (response.isSuccessful && response.body()?.success == true) {
            val body = response.body()!!
            clientes.value = body.clientes
            syncManager.cacheClientes(body.clientes)
            pendingOfflineOrders.value = syncManager.getPendingOfflineOrdersCount()
            diaActual.value = body.diaActual
            totalHoy.value = body.totalClientesHoy
            isLoading.value = false
        } else {
            errorMsg.value = "No se pudieron cargar clientes"
            isLoading.value = false
        }
    } catch (e: CancellationException) {
        // Rethrown so a cancelled coroutine does not fall into the offline branch below.
        throw e
    } catch (e: Exception) {
        // Sin red: se recurre a los clientes guardados localmente
        val cached = syncManager.getCachedClientes()
        if (cached.isNotEmpty()) {
            clientes.value = cached
            errorMsg.value = "Modo Offline: Datos cargados desde SQLite local"
        } else {
            errorMsg.value = "Sin conexión y sin datos en caché"
        }
        pendingOfflineOrders.value = syncManager.getPendingOfflineOrdersCount()
        isLoading.value = false
    }
}
