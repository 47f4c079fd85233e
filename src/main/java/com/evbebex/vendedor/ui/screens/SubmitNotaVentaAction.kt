/*
 * Packs everything a sale submission needs into a no-argument callback that hands it all to
 * submitNotaVenta. The form inputs, dialog flags, cart, client, sync and route figures are
 * MutableState holders, so the call reads and writes their current values. By contrast,
 * totalMonto, subtotalSinIgv, igv, token and the service objects are fixed when the action is
 * built.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketPrintData

import java.util.Date

import kotlinx.coroutines.CoroutineScope

/**
 * The three amounts are plain Doubles, so an instance built before the cart changes still carries
 * the old totals, and the action has to be rebuilt for new totals to reach submitNotaVenta.
 */
internal class SubmitNotaVentaAction(
    private val context: Context,
    private val totalMonto: Double,
    private val coroutineScope: CoroutineScope,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val condicionPago: MutableState<String>,
    private val showNotaVentaModal: MutableState<Boolean>,
    private val orderErrorMessage: MutableState<String?>,
    private val medioPagoSeleccionado: MutableState<String>,
    private val montoEfectivoMixtoInput: MutableState<String>,
    private val montoDigitalMixtoInput: MutableState<String>,
    private val canalDigitalMixto: MutableState<String>,
    private val referenciaDigitalMixtoInput: MutableState<String>,
    private val referenciaPagoInput: MutableState<String>,
    private val montoRecibidoEfectivoInput: MutableState<String>,
    private val isSubmittingOrder: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val authManager: AuthManager,
    private val subtotalSinIgv: Double,
    private val igv: Double,
    private val syncManager: OfflineSyncManager,
    private val clienteGenerico: ClienteDto,
    private val editingPedidoId: MutableState<Int?>,
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
    private val observacion: MutableState<String>,
    private val selectedAlmacenId: MutableState<Int>,
    private val editingPedidoCodigo: MutableState<String?>,
    private val ticketPreviewData: MutableState<TicketPrintData?>,
    private val editingOfflineCode: MutableState<String?>,
    private val orderSuccessMessage: MutableState<String?>,
    private val isSyncing: MutableState<Boolean>,
    private val diaActual: MutableState<String>,
    private val totalClientesHoy: MutableState<Int>,
    private val totalDeudaRuta: MutableState<Double>,
    private val productos: MutableState<List<ProductoDto>>,
    private val clientes: MutableState<List<ClienteDto>>,
    private val pendingOfflineOrdersCount: MutableState<Int>,
    private val lastSyncDate: MutableState<Date?>,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    // Takes no arguments because everything submitNotaVenta receives comes from the constructor,
    // so the caller needs no direct access to the sale state.
    override fun invoke() {
        // The forty-one arguments go by position in constructor order. Many share a type, such as
        // MutableState<String>, MutableState<Boolean> or the three Doubles, so a swapped pair
        // would still compile, and this list must stay aligned with the parameters of
        // submitNotaVenta.
        submitNotaVenta(
            context, totalMonto, coroutineScope, clienteSeleccionado, cartItems, condicionPago,
            showNotaVentaModal, orderErrorMessage, medioPagoSeleccionado,
            montoEfectivoMixtoInput, montoDigitalMixtoInput, canalDigitalMixto,
            referenciaDigitalMixtoInput, referenciaPagoInput, montoRecibidoEfectivoInput,
            isSubmittingOrder, apiService, token, authManager, subtotalSinIgv, igv, syncManager,
            clienteGenerico, editingPedidoId, diasCreditoInput, diasCredito, observacion,
            selectedAlmacenId, editingPedidoCodigo, ticketPreviewData, editingOfflineCode,
            orderSuccessMessage, isSyncing, diaActual, totalClientesHoy, totalDeudaRuta,
            productos, clientes, pendingOfflineOrdersCount, lastSyncDate, isLoading
        )
    }
}
