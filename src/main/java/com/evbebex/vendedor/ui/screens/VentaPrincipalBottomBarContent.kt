/*
 * Picks and draws the bottom area of the main sales screen from the current tab. The quotations
 * tab gets nothing. The POS tab gets an elevated white surface holding the sale action row, but
 * only while the cart has items. Every other tab gets a fixed-height navigation bar with the tab
 * items. All state arrives as MutableState holders owned by the caller, so the action row and the
 * nav items read and write the same cart, client, ticket and payment state as the rest of the
 * screen, and this function keeps none of its own.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.TicketPrintData

import kotlinx.coroutines.CoroutineScope

/**
 * Only currentTab and cartItems are read here to choose a branch; every other parameter is passed
 * unchanged to VentaPrincipalActionRow, and four of them (currentTab, clienteSeleccionado,
 * showClienteDialog, cartItems) also go to the navigation items.
 */
@Composable
internal fun VentaPrincipalBottomBarContent(
    currentTab: MutableState<VendorNavTab>,
    cartItems: MutableState<List<CartItem>>,
    isCotizacionMode: MutableState<Boolean>,
    context: Context,
    coroutineScope: CoroutineScope,
    clienteSeleccionado: MutableState<ClienteDto?>,
    isSubmittingOrder: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    observacion: MutableState<String>,
    showNotaVentaModal: MutableState<Boolean>,
    orderSuccessMessage: MutableState<String?>,
    editingPedidoCodigo: MutableState<String?>,
    totalMonto: Double,
    activeTicketId: MutableState<Int>,
    ticketToDelete: MutableState<Int?>,
    showDeleteSaleConfirmDialog: MutableState<Boolean>,
    syncManager: OfflineSyncManager,
    authManager: AuthManager,
    subtotalSinIgv: Double,
    igv: Double,
    clienteGenerico: ClienteDto,
    showClienteDialog: MutableState<Boolean>,
    condicionPago: MutableState<String>,
    orderErrorMessage: MutableState<String?>,
    diasCreditoInput: MutableState<String>,
    diasCredito: MutableState<Int>,
    editingOfflineCode: MutableState<String?>,
    medioPagoSeleccionado: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>,
    referenciaPagoInput: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    ticketPreviewData: MutableState<TicketPrintData?>,
    editingPedidoId: MutableState<Int?>,
    pendingOfflineOrdersCount: MutableState<Int>
) {
    // The quotations tab shows no bottom bar at all
    if (currentTab.value != VendorNavTab.COTIZACIONES) {
        // The Column holds at most one child: the action surface, the navigation bar, or nothing
        // at all when the POS cart is empty.
        Column {
            // On the POS tab this function draws no navigation bar; the action row takes its place
            // instead.
            if (currentTab.value == VendorNavTab.POS) {
                // An empty cart leaves the POS bottom area blank, so the action row only appears
                // once at least one item is in cartItems.
                if (cartItems.value.isNotEmpty()) {
                    // The 8 dp shadow separates the action row from the content above it.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shadowElevation = 8.dp,
                        color = Color.White
                    ) {
                        // The call with named arguments yields a value, and the trailing ()
                        // invokes it inside the Surface; without that final call nothing would be
                        // emitted.
                        VentaPrincipalActionRow(
                            isCotizacionMode = isCotizacionMode,
                            context = context,
                            scope = coroutineScope,
                            clienteSeleccionado = clienteSeleccionado,
                            cartItems = cartItems,
                            isSubmittingOrder = isSubmittingOrder,
                            apiService = apiService,
                            token = token,
                            observacion = observacion,
                            showNotaVentaModal = showNotaVentaModal,
                            orderSuccessMessage = orderSuccessMessage,
                            editingPedidoCodigo = editingPedidoCodigo,
                            totalMonto = totalMonto,
                            activeTicketId = activeTicketId,
                            ticketToDelete = ticketToDelete,
                            showDeleteSaleConfirmDialog = showDeleteSaleConfirmDialog,
                            syncManager = syncManager,
                            authManager = authManager,
                            subtotalSinIgv = subtotalSinIgv,
                            igv = igv,
                            clienteGenerico = clienteGenerico,
                            showClienteDialog = showClienteDialog,
                            condicionPago = condicionPago,
                            orderErrorMessage = orderErrorMessage,
                            diasCreditoInput = diasCreditoInput,
                            diasCredito = diasCredito,
                            editingOfflineCode = editingOfflineCode,
                            medioPagoSeleccionado = medioPagoSeleccionado,
                            referenciaDigitalMixtoInput = referenciaDigitalMixtoInput,
                            referenciaPagoInput = referenciaPagoInput,
                            montoRecibidoEfectivoInput = montoRecibidoEfectivoInput,
                            montoEfectivoMixtoInput = montoEfectivoMixtoInput,
                            montoDigitalMixtoInput = montoDigitalMixtoInput,
                            ticketPreviewData = ticketPreviewData,
                            editingPedidoId = editingPedidoId,
                            pendingOfflineOrdersCount = pendingOfflineOrdersCount
                        )()
                    }
                }
            } else {
                // The bar is fixed at 65 dp high on a white container with 8 dp tonal elevation.
                NavigationBar(
                    modifier = Modifier.height(65.dp),
                    containerColor = Color.White,
                    tonalElevation = 8.dp
                ) {
                    // NavigationBar's content lambda runs in a RowScope, and NavigationBarItem is
                    // a RowScope extension, so the scope is handed on with (this) for the items to
                    // be placed inside the bar.
                    VentaPrincipalScreenNavBarItems(
                        currentTab = currentTab,
                        clienteSeleccionado = clienteSeleccionado,
                        showClienteDialog = showClienteDialog,
                        cartItems = cartItems
                    )(this)
                }
            }
        }
    }
}
