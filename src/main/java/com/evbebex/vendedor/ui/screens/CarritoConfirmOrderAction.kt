package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest

// Acción "Confirmar y enviar pedido": arma el pedido con los ítems del carrito,
// lo guarda como borrador offline y muestra su código en el diálogo de éxito.
class CarritoConfirmOrderAction(
    private val syncManager: OfflineSyncManager,
    private val clienteId: Int,
    private val clienteNombre: String,
    private val totalMonto: Double,
    private val items: MutableState<List<CartItem>>,
    private val condicionPago: MutableState<String>,
    private val diasCredito: MutableState<Int>,
    private val diasCreditoInput: MutableState<String>,
    private val observacion: MutableState<String>,
    private val successDialogOrderCode: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        // The suffix on the code shown in the dialog tells the vendor the order was kept on the
        // phone.
        val code = syncManager.guardarPedidoOffline(request(), clienteNombre, totalMonto)
        successDialogOrderCode.value = "$code (Borrador en Celular)"
    }

    // Also sent as is by CarritoScreen's online confirm, so both paths submit the same order.
    internal fun request(): CrearPedidoRequest {
        // Under "credito" the typed days win over diasCredito, and a non-positive result becomes
        // 7. For example, input "0" saves 7, and an empty input with diasCredito 30 saves 30.
        // Every other condition saves 0. For cantidadBase, cantidad 3 with cantidadBase 12 gives
        // 36; an item without a presentacion counts base 1.
        return CrearPedidoRequest(
            clienteId = clienteId,
            condicionPago = condicionPago.value,
            diasCredito = when (condicionPago.value) {
                "credito" -> { val input = diasCreditoInput.value.toIntOrNull() ?: diasCredito.value; if (input > 0) input else 7 }
                else -> 0
            },
            observacion = observacion.value.ifBlank { "Borrador guardado offline" },
            gpsLat = "-10.0732", gpsLng = "-78.1485",
            detalles = items.value.map { item ->
                DetallePedidoRequest(productoId = item.producto.id, presentacionId = item.presentacion?.id,
                    cantidadPresentacion = item.cantidad, factorConversion = item.presentacion?.cantidadBase ?: 1,
                    cantidadBase = item.cantidad * (item.presentacion?.cantidadBase ?: 1),
                    precioUnitario = item.precioUnitario, subtotal = item.subtotal)
            },
        )
    }
}
