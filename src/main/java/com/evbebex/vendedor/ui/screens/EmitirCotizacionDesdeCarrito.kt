/*
 * Builds a quotation request from the cart and the selected client and sends it in a coroutine,
 * reporting the result through Compose states and toasts. Each cart line becomes a detail request
 * whose conversion factor is the presentation's base quantity. The request is assembled before the
 * launch, so cart edits made while it is in flight do not change what is sent.
 * isSubmittingOrderState is raised before the launch and lowered in finally, whatever the outcome.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.CrearCotizacionRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * POST cotizaciones with the cart's lines for the selected client. On success the message with
 * the quotation's code is shown, the cart and observacion are cleared, the modal closes and
 * cotización mode ends; on failure the cart stays as it was.
 */
internal fun emitirCotizacionDesdeCarrito(
    context: Context,
    coroutineScope: CoroutineScope,
    clienteSeleccionadoState: MutableState<ClienteDto?>,
    cartItemsState: MutableState<List<CartItem>>,
    isSubmittingOrderState: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    observacionState: MutableState<String>,
    showNotaVentaModalState: MutableState<Boolean>,
    isCotizacionModeState: MutableState<Boolean>,
    orderSuccessMessageState: MutableState<String?>,
) {
    // An empty cart returns here before any state is touched, so isSubmittingOrderState is never
    // raised and nothing is sent.
    val items = cartItemsState.value
    if (items.isEmpty()) {
        Toast.makeText(context, "Agregue productos al carrito para cotizar", Toast.LENGTH_SHORT).show()
        return
    }
    // The client may be null: then clienteId, phone and address go as null and destinatarioNombre
    // as "".
    val cliente = clienteSeleccionadoState.value
    val request = CrearCotizacionRequest(
        clienteId = cliente?.id,
        destinatarioNombre = cliente?.nombre ?: "",
        destinatarioCelular = cliente?.telefono,
        destinatarioDireccion = cliente?.direccion,
        observacion = observacionState.value,
        detalles = items.map { item ->
            val factor = item.presentacion?.cantidadBase ?: 1
            // Without a presentation the factor is 1. For example, 3 units of a presentation with
            // cantidadBase 12 send cantidadBase 36, while 3 loose units send 3. Price and subtotal
            // are copied from the cart item, not recomputed.
            DetallePedidoRequest(
                productoId = item.producto.id,
                presentacionId = item.presentacion?.id,
                cantidadPresentacion = item.cantidad,
                factorConversion = factor,
                cantidadBase = item.cantidad * factor,
                precioUnitario = item.precioUnitario,
                subtotal = item.subtotal
            )
        }
    )
    isSubmittingOrderState.value = true
    coroutineScope.launch {
        try {
            val response = apiService.crearCotizacion(request, token)
            val body = response.body()
            // All three checks must pass. A 2xx answer whose body says success = false goes to the
            // error branch.
            if (response.isSuccessful && body != null && body.success) {
                // The server's message is preferred; if it has none, the text is built from the
                // returned codigo.
                orderSuccessMessageState.value = body.message ?: "Cotización ${body.codigo} registrada"
                cartItemsState.value = emptyList()
                observacionState.value = ""
                showNotaVentaModalState.value = false
                isCotizacionModeState.value = false
            } else {
                // Falls back in order: the body's message, then the "message" field of the error
                // body parsed as JSON (unparseable gives null), with blank treated as missing,
                // then a generic text with the HTTP code, e.g. "(500)".
                val msg = body?.message ?: response.errorBody()?.string()?.let {
                    runCatching { JSONObject(it).optString("message") }.getOrNull()
                }?.ifBlank { null } ?: "Error al emitir la cotización (${response.code()})"
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Exceptions thrown by the call land here, leaving the cart, observacion and modal as
            // they were.
            Toast.makeText(context, "Error de red: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        } finally {
            // Runs on success, error and exception alike, so the submit state can never stay
            // raised after a finished attempt.
            isSubmittingOrderState.value = false
        }
    }
}
