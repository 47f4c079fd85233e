/*
 * Sends approval and rejection of pending orders to the server and writes the outcome into Compose
 * state owned by the caller. Each function marks the order's id as busy, launches the request on
 * the main dispatcher, clears the busy id when the request ends and then shows at most one
 * snackbar. On success it clears the selected order and calls reloadData. On a refusal the text
 * comes from the body or from mensajeDeError, which reads the error body's JSON. Approval can also
 * end in a stock conflict, which fills conflictData and pedidoParaConflicto for the caller's
 * dialog and shows no snackbar.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.AprobarPedidoRequest
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.RechazarPedidoRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response

/**
 * Approves a pending order. A stock conflict (HTTP 200, success=false, conflict=true) opens the
 * conflict dialog instead of failing; calling again with confirmarParcial=true approves only the
 * lines that have stock.
 */
internal fun aprobarPedido(
    coroutineScope: CoroutineScope,
    isApprovingId: MutableState<Int?>,
    authManager: AuthManager,
    apiService: ApiService,
    snackbarHostState: SnackbarHostState,
    reloadData: () -> Unit,
    conflictData: MutableState<AprobarPedidoResponse?>,
    pedidoParaConflicto: MutableState<PedidoResumenDto?>,
    pedidoSeleccionado: MutableState<PedidoResumenDto?>,
    pedido: PedidoResumenDto,
    confirmarParcial: Boolean,
) {
    // Set before the launch so the busy state shows at once. It is reset only after the request
    // finishes, on every path including an exception.
    isApprovingId.value = pedido.id
    // Resumed on the main thread, not on OkHttp's, because the answer writes screen state.
    coroutineScope.launch(Dispatchers.Main) {
        // mensaje is null only in the conflict branch, where the conflict dialog takes the place
        // of the snackbar.
        val mensaje = try {
            val response = apiService.aprobarPedido(
                AprobarPedidoRequest(pedido.id, confirmarParcial),
                authManager.getBearerToken() ?: ""
            )
            // Retrofit gives a body only for 2xx responses, so every body check below applies to
            // successful HTTP answers.
            val body = response.body()
            // Branch order matters: success is tested first, so a body with both success=true and
            // conflict=true counts as approved.
            when {
                response.isSuccessful && body?.success == true -> {
                    // Clearing the conflict state also closes the conflict dialog when a
                    // confirmarParcial retry succeeds.
                    conflictData.value = null
                    pedidoParaConflicto.value = null
                    pedidoSeleccionado.value = null
                    reloadData()
                    body.message ?: "Pedido ${pedido.codigo} aprobado"
                }
                // The detail view is closed and the conflict dialog opens in its place, holding
                // both the order and the server's conflict answer.
                body?.conflict == true -> {
                    pedidoSeleccionado.value = null
                    pedidoParaConflicto.value = pedido
                    conflictData.value = body
                    null
                }
                else -> body?.message ?: body?.error ?: mensajeDeError(response)
            }
        } catch (e: Exception) {
            "Error de conexión: ${e.message}"
        }
        // Cleared before the snackbar, which suspends until it is dismissed.
        isApprovingId.value = null
        // Runs after isApprovingId is cleared. A null mensaje means the conflict dialog is already
        // showing.
        if (mensaje != null) snackbarHostState.showSnackbar(mensaje)
    }
}

/**
 * Rejects a pending order with an optional reason; a blank reason is sent as no reason.
 */
internal fun rechazarPedido(
    coroutineScope: CoroutineScope,
    isRejectingId: MutableState<Int?>,
    authManager: AuthManager,
    apiService: ApiService,
    snackbarHostState: SnackbarHostState,
    reloadData: () -> Unit,
    pedidoParaRechazar: MutableState<PedidoResumenDto?>,
    pedidoSeleccionado: MutableState<PedidoResumenDto?>,
    motivoRechazo: MutableState<String>,
) {
    // Without an order awaiting rejection nothing is sent. The pending order is read and then
    // cleared before the launch, so its confirmation dialog closes immediately.
    val pedido = pedidoParaRechazar.value ?: return
    isRejectingId.value = pedido.id
    pedidoParaRechazar.value = null
    coroutineScope.launch(Dispatchers.Main) {
        val mensaje = try {
            val response = apiService.rechazarPedido(
                RechazarPedidoRequest(pedido.id, motivoRechazo.value.trim().ifEmpty { null }),
                authManager.getBearerToken() ?: ""
            )
            // Compared with == true, so only a Boolean true under "success" counts as a rejection
            // that went through.
            if (response.isSuccessful && response.body()?.get("success") == true) {
                pedidoSeleccionado.value = null
                reloadData()
                // Falls back to a local text when the server sends no "message". For example, code
                // P-12 gives "Pedido P-12 rechazado".
                response.body()?.get("message")?.toString() ?: "Pedido ${pedido.codigo} rechazado"
            } else {
                mensajeDeError(response)
            }
        } catch (e: Exception) {
            "Error de conexión: ${e.message}"
        }
        // Unlike approval, every path here yields a message, so a snackbar always follows.
        isRejectingId.value = null
        snackbarHostState.showSnackbar(mensaje)
    }
}

// The server explains a refusal in the error body's "message", else "error".
private fun mensajeDeError(response: Response<*>): String = try {
    // With no error body the parse fails, and the catch returns "Error <code>".
    val json = JSONObject(response.errorBody()?.string() ?: "")
    // The nested defaults give "message", else "error", else the status. For example,
    // {"error":"Sin stock"} gives "Sin stock", and {} with a 409 status gives "Error 409".
    json.optString("message", json.optString("error", "Error ${response.code()}"))
} catch (e: Exception) {
    "Error ${response.code()}"
}
