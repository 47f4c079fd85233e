package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.TicketPrintData

/**
 * The amber buttons (action row and nota de venta modal): keeps the sale in the phone's offline
 * queue without calling the server, shows its ticket under the OFF- code and starts a new sale.
 * It gets no apiService. An offline order being edited is replaced in the queue. Without a client
 * the client picker opens instead. totalMonto, subtotalSinIgv and igv are fixed at construction.
 */
internal class VentaPrincipalNewSaleAction(
    private val context: Context,
    private val totalMonto: Double,
    private val syncManager: OfflineSyncManager,
    private val authManager: AuthManager,
    private val subtotalSinIgv: Double,
    private val igv: Double,
    private val clienteGenerico: ClienteDto,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showClienteDialog: MutableState<Boolean>,
    private val cartItems: MutableState<List<CartItem>>,
    private val condicionPago: MutableState<String>,
    private val orderErrorMessage: MutableState<String?>,
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
    private val observacion: MutableState<String>,
    private val editingOfflineCode: MutableState<String?>,
    private val medioPagoSeleccionado: MutableState<String>,
    private val referenciaDigitalMixtoInput: MutableState<String>,
    private val referenciaPagoInput: MutableState<String>,
    private val montoRecibidoEfectivoInput: MutableState<String>,
    private val montoEfectivoMixtoInput: MutableState<String>,
    private val montoDigitalMixtoInput: MutableState<String>,
    private val ticketPreviewData: MutableState<TicketPrintData?>,
    private val editingPedidoId: MutableState<Int?>,
    private val editingPedidoCodigo: MutableState<String?>,
    private val showNotaVentaModal: MutableState<Boolean>,
    private val orderSuccessMessage: MutableState<String?>,
    private val pendingOfflineOrdersCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        val cliente = clienteSeleccionado.value
        val items = cartItems.value
        if (cliente == null && items.isNotEmpty()) {
            showClienteDialog.value = true
            return
        }
        val error = errorNotaVenta(cliente, items, totalMonto, condicionPago, medioPagoSeleccionado,
            montoRecibidoEfectivoInput, montoEfectivoMixtoInput, montoDigitalMixtoInput)
        if (error != null || cliente == null) {
            orderErrorMessage.value = error
            return
        }
        // The queue keeps no almacén or digital channel, so the request's default almacén (2) and no canal go in.
        val request = notaVentaRequest(cliente, items, totalMonto, condicionPago, diasCreditoInput, diasCredito,
            observacion, medioPagoSeleccionado, montoRecibidoEfectivoInput, montoEfectivoMixtoInput,
            montoDigitalMixtoInput, null, referenciaPagoInput, referenciaDigitalMixtoInput, 2, editingPedidoId.value)
        val codigo = guardarNotaVentaEnCola(syncManager, request, cliente, totalMonto, editingOfflineCode, pendingOfflineOrdersCount)
        terminarNotaVenta(context, ticketNotaVenta(codigo, cliente, request, items, authManager.getUserName(), totalMonto, subtotalSinIgv, igv),
            "Nota de venta guardada en el celular ($codigo): se enviará al sincronizar", clienteGenerico,
            clienteSeleccionado, cartItems, observacion, editingPedidoId, editingPedidoCodigo, editingOfflineCode,
            ticketPreviewData, orderSuccessMessage, showNotaVentaModal,
            listOf(montoRecibidoEfectivoInput, referenciaPagoInput, montoEfectivoMixtoInput, montoDigitalMixtoInput, referenciaDigitalMixtoInput))
    }
}
