package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketItem
import com.evbebex.vendedor.data.model.TicketPrintData
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Emits the nota de venta: checks the sale, POSTs it (with pedido_id when an existing pedido is
 * being edited) and on success shows the ticket preview and clears the sale. A server refusal
 * (stock, credit, ...) shows its message and keeps the sale; when the server cannot be reached
 * the sale is kept in the offline queue instead, as the amber button would. The sync states
 * (isSyncing, diaActual, productos, ...) are what a sync after the sale would refresh; none of
 * them is touched here.
 */
internal fun submitNotaVenta(
    context: Context,
    totalMonto: Double,
    coroutineScope: CoroutineScope,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>,
    condicionPago: MutableState<String>,
    showNotaVentaModal: MutableState<Boolean>,
    orderErrorMessage: MutableState<String?>,
    medioPagoSeleccionado: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    canalDigitalMixto: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>,
    referenciaPagoInput: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    isSubmittingOrder: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    authManager: AuthManager,
    subtotalSinIgv: Double,
    igv: Double,
    syncManager: OfflineSyncManager,
    clienteGenerico: ClienteDto,
    editingPedidoId: MutableState<Int?>,
    diasCreditoInput: MutableState<String>,
    diasCredito: MutableState<Int>,
    observacion: MutableState<String>,
    selectedAlmacenId: MutableState<Int>,
    editingPedidoCodigo: MutableState<String?>,
    ticketPreviewData: MutableState<TicketPrintData?>,
    editingOfflineCode: MutableState<String?>,
    orderSuccessMessage: MutableState<String?>,
    isSyncing: MutableState<Boolean>,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    clientes: MutableState<List<ClienteDto>>,
    pendingOfflineOrdersCount: MutableState<Int>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>
) {
    val cliente = clienteSeleccionado.value
    val items = cartItems.value
    val error = errorNotaVenta(cliente, items, totalMonto, condicionPago, medioPagoSeleccionado,
        montoRecibidoEfectivoInput, montoEfectivoMixtoInput, montoDigitalMixtoInput)
    if (error != null || cliente == null) {
        orderErrorMessage.value = error
        return
    }
    val request = notaVentaRequest(cliente, items, totalMonto, condicionPago, diasCreditoInput, diasCredito,
        observacion, medioPagoSeleccionado, montoRecibidoEfectivoInput, montoEfectivoMixtoInput,
        montoDigitalMixtoInput, canalDigitalMixto.value, referenciaPagoInput, referenciaDigitalMixtoInput,
        selectedAlmacenId.value, editingPedidoId.value)
    val inputs = listOf(montoRecibidoEfectivoInput, referenciaPagoInput, montoEfectivoMixtoInput, montoDigitalMixtoInput, referenciaDigitalMixtoInput)

    isSubmittingOrder.value = true
    coroutineScope.launch {
        try {
            val response = apiService.crearPedido(request, token)
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                val codigo = body.codigo ?: listOfNotNull(body.serie, body.numero).joinToString("-")
                // An offline order that was being edited is now on the server: drop it from the queue.
                editingOfflineCode.value?.let {
                    syncManager.eliminarPedidoOffline(it)
                    pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
                }
                val ticket = ticketNotaVenta(codigo, cliente, request, items, authManager.getUserName(),
                    body.total ?: totalMonto, body.subtotal ?: subtotalSinIgv, body.igv ?: igv)
                terminarNotaVenta(context, ticket, body.message ?: "Nota de venta $codigo emitida", clienteGenerico,
                    clienteSeleccionado, cartItems, observacion, editingPedidoId, editingPedidoCodigo, editingOfflineCode,
                    ticketPreviewData, orderSuccessMessage, showNotaVentaModal, inputs)
            } else {
                // The sale stays in the cart so the seller can fix it (e.g. lower a quantity).
                orderErrorMessage.value = body?.message ?: body?.error ?: mensajeDeError(response.errorBody()?.string(), response.code())
                showNotaVentaModal.value = false
            }
        } catch (e: IOException) {
            // No connection: the sale is not lost, it waits in the offline queue for the next sync.
            val codigo = guardarNotaVentaEnCola(syncManager, request, cliente, totalMonto, editingOfflineCode, pendingOfflineOrdersCount)
            val ticket = ticketNotaVenta(codigo, cliente, request, items, authManager.getUserName(), totalMonto, subtotalSinIgv, igv)
            terminarNotaVenta(context, ticket, "Sin conexión: nota de venta guardada en el celular ($codigo)", clienteGenerico,
                clienteSeleccionado, cartItems, observacion, editingPedidoId, editingPedidoCodigo, editingOfflineCode,
                ticketPreviewData, orderSuccessMessage, showNotaVentaModal, inputs)
        } catch (e: Exception) {
            orderErrorMessage.value = "Error al emitir la nota de venta: ${e.message}"
        } finally {
            isSubmittingOrder.value = false
        }
    }
}

/** The server's message from an error body ({success, message, error}), else the HTTP code. */
private fun mensajeDeError(errorBody: String?, code: Int): String = try {
    JSONObject(errorBody ?: "").let { it.optString("message", it.optString("error", "Error $code")) }
} catch (e: Exception) {
    "Error $code"
}

/** What stops a sale before anything is sent; null when it can go. A blank cash amount is an exact payment. */
internal fun errorNotaVenta(
    cliente: ClienteDto?,
    items: List<CartItem>,
    totalMonto: Double,
    condicionPago: MutableState<String>,
    medioPagoSeleccionado: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>
): String? {
    if (cliente == null) return "Selecciona un cliente antes de emitir la nota de venta"
    if (items.isEmpty()) return "El carrito está vacío: agrega productos a la venta"
    if (condicionPago.value != "contado") return null
    return when (medioPagoSeleccionado.value) {
        "efectivo" -> {
            val recibido = montoRecibidoEfectivoInput.value.toDoubleOrNull() ?: totalMonto
            if (recibido + 0.005 < totalMonto) "El monto recibido (S/ ${dinero(recibido)}) es menor al total (S/ ${dinero(totalMonto)})" else null
        }
        "mixto" -> {
            val efectivo = montoEfectivoMixtoInput.value.toDoubleOrNull() ?: 0.0
            val digital = montoDigitalMixtoInput.value.toDoubleOrNull() ?: 0.0
            when {
                efectivo <= 0 || digital <= 0 -> "En pago mixto ingresa ambos montos (efectivo y digital)"
                abs(efectivo + digital - totalMonto) > 0.01 ->
                    "Efectivo S/ ${dinero(efectivo)} + digital S/ ${dinero(digital)} no suma el total S/ ${dinero(totalMonto)}"
                else -> null
            }
        }
        else -> null
    }
}

/**
 * The POST body of a nota de venta. Under "credito" the typed days win over diasCredito and a
 * non-positive result becomes 7 (as the Carrito does); only contado carries payment amounts.
 */
internal fun notaVentaRequest(
    cliente: ClienteDto,
    items: List<CartItem>,
    totalMonto: Double,
    condicionPago: MutableState<String>,
    diasCreditoInput: MutableState<String>,
    diasCredito: MutableState<Int>,
    observacion: MutableState<String>,
    medioPagoSeleccionado: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    canalDigital: String?,
    referenciaPagoInput: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>,
    almacenId: Int,
    pedidoId: Int?
): CrearPedidoRequest {
    val credito = condicionPago.value == "credito"
    val medio = if (credito) "credito" else medioPagoSeleccionado.value
    val recibido = if (medio == "efectivo") montoRecibidoEfectivoInput.value.toDoubleOrNull() ?: totalMonto else null
    return CrearPedidoRequest(
        pedidoId = pedidoId,
        clienteId = cliente.id,
        condicionPago = condicionPago.value,
        diasCredito = if (credito) (diasCreditoInput.value.toIntOrNull() ?: diasCredito.value).let { if (it > 0) it else 7 } else 0,
        observacion = observacion.value,
        detalles = items.map { item ->
            val factor = item.presentacion?.cantidadBase ?: 1
            DetallePedidoRequest(
                productoId = item.producto.id,
                presentacionId = item.presentacion?.id,
                cantidadPresentacion = item.cantidad,
                factorConversion = factor,
                cantidadBase = item.cantidad * factor,
                precioUnitario = item.precioUnitario,
                subtotal = item.subtotal
            )
        },
        almacenId = almacenId,
        medioPago = medio,
        montoRecibido = recibido,
        montoEfectivo = when (medio) {
            "efectivo" -> totalMonto
            "mixto" -> montoEfectivoMixtoInput.value.toDoubleOrNull()
            else -> null
        },
        montoDigital = when (medio) {
            "yape_plin", "transferencia" -> totalMonto
            "mixto" -> montoDigitalMixtoInput.value.toDoubleOrNull()
            else -> null
        },
        canalDigital = if (medio == "mixto") canalDigital else null,
        referencia = when (medio) {
            "yape_plin", "transferencia" -> referenciaPagoInput.value.trim().ifBlank { null }
            "mixto" -> referenciaDigitalMixtoInput.value.trim().ifBlank { null }
            else -> null
        },
        vuelto = recibido?.let { Math.round((it - totalMonto) * 100.0) / 100.0 }
    )
}

/**
 * Puts the sale in the offline queue under an OFF- code. An offline order being edited is
 * removed first: it is replaced, and a code made in the same second would otherwise match both.
 */
internal fun guardarNotaVentaEnCola(
    syncManager: OfflineSyncManager,
    request: CrearPedidoRequest,
    cliente: ClienteDto,
    totalMonto: Double,
    editingOfflineCode: MutableState<String?>,
    pendingOfflineOrdersCount: MutableState<Int>
): String {
    editingOfflineCode.value?.let { syncManager.eliminarPedidoOffline(it) }
    val codigo = syncManager.guardarPedidoOffline(request, cliente.nombre, totalMonto)
    pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
    return codigo
}

/** The ticket of a nota de venta just emitted or queued. */
internal fun ticketNotaVenta(
    codigo: String,
    cliente: ClienteDto,
    request: CrearPedidoRequest,
    items: List<CartItem>,
    vendedor: String,
    total: Double,
    subtotal: Double,
    igv: Double
) = TicketPrintData(
    codigo = codigo,
    fechaHora = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date()),
    clienteNombre = cliente.nombre,
    clienteDocumento = cliente.documento,
    clienteDireccion = cliente.direccion,
    condicionPago = request.condicionPago,
    medioPago = request.medioPago,
    referenciaPago = request.referencia,
    montoRecibido = request.montoRecibido ?: 0.0,
    vuelto = request.vuelto ?: 0.0,
    montoEfectivo = request.montoEfectivo ?: 0.0,
    montoDigital = request.montoDigital ?: 0.0,
    vendedor = vendedor,
    items = items.map { TicketItem(it.producto.nombre, it.presentacion?.nombre ?: "UND", it.cantidad, it.precioUnitario, it.subtotal) },
    subtotal = subtotal,
    igv = igv,
    total = total
)

/**
 * After a sale went out (or into the queue): the preview opens with the ticket, the message is
 * shown, and the cart, edit mode and payment inputs are cleared so the sale cannot go twice; the
 * client goes back to the generic one.
 */
internal fun terminarNotaVenta(
    context: Context,
    ticket: TicketPrintData,
    mensaje: String,
    clienteGenerico: ClienteDto,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>,
    observacion: MutableState<String>,
    editingPedidoId: MutableState<Int?>,
    editingPedidoCodigo: MutableState<String?>,
    editingOfflineCode: MutableState<String?>,
    ticketPreviewData: MutableState<TicketPrintData?>,
    orderSuccessMessage: MutableState<String?>,
    showNotaVentaModal: MutableState<Boolean>,
    inputs: List<MutableState<String>>
) {
    showNotaVentaModal.value = false
    ticketPreviewData.value = ticket
    orderSuccessMessage.value = mensaje
    Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show()
    cartItems.value = emptyList()
    clienteSeleccionado.value = clienteGenerico
    observacion.value = ""
    editingPedidoId.value = null
    editingPedidoCodigo.value = null
    editingOfflineCode.value = null
    inputs.forEach { it.value = "" }
}

private fun dinero(v: Double) = String.format(Locale.US, "%.2f", v)
