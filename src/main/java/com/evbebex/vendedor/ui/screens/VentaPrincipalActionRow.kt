/*
 * Builds the sale screen's bottom action row: a wide main button labelled by
 * VentaPrincipalOrderLabel, a delete button shown only while the cart has items, and a new-sale
 * button. The class holds no state of its own. It receives the screen's MutableState holders and
 * plain values and passes subsets of them to the action objects used as click handlers, so those
 * actions read and write the same state the rest of the screen observes. totalMonto,
 * subtotalSinIgv and igv are plain Doubles fixed at construction, so showing new totals takes a
 * new instance.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
 * Most parameters are only forwarded. apiService and token reach only the submit action, and
 * syncManager, authManager and the payment-input states reach only the new-sale action.
 * clienteSeleccionado, cartItems, observacion, showNotaVentaModal, orderSuccessMessage, context
 * and isCotizacionMode each feed more than one consumer, so a write from one action is seen by the
 * others.
 */
internal class VentaPrincipalActionRow(
    private val isCotizacionMode: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val isSubmittingOrder: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val observacion: MutableState<String>,
    private val showNotaVentaModal: MutableState<Boolean>,
    private val orderSuccessMessage: MutableState<String?>,
    private val editingPedidoCodigo: MutableState<String?>,
    private val totalMonto: Double,
    private val activeTicketId: MutableState<Int>,
    private val ticketToDelete: MutableState<Int?>,
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>,
    private val syncManager: OfflineSyncManager,
    private val authManager: AuthManager,
    private val subtotalSinIgv: Double,
    private val igv: Double,
    private val clienteGenerico: ClienteDto,
    private val showClienteDialog: MutableState<Boolean>,
    private val condicionPago: MutableState<String>,
    private val orderErrorMessage: MutableState<String?>,
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
    private val editingOfflineCode: MutableState<String?>,
    private val medioPagoSeleccionado: MutableState<String>,
    private val referenciaDigitalMixtoInput: MutableState<String>,
    private val referenciaPagoInput: MutableState<String>,
    private val montoRecibidoEfectivoInput: MutableState<String>,
    private val montoEfectivoMixtoInput: MutableState<String>,
    private val montoDigitalMixtoInput: MutableState<String>,
    private val ticketPreviewData: MutableState<TicketPrintData?>,
    private val editingPedidoId: MutableState<Int?>,
    private val pendingOfflineOrdersCount: MutableState<Int>
) {
    // Must be called from inside a composition, because it emits Compose layout and uses remember.
    // Reading isCotizacionMode, editingPedidoCodigo, cartItems and activeTicketId here makes the
    // row recompose when any of them changes.
    @Composable
    operator fun invoke() {
        // navigationBarsPadding is applied after the fixed padding, so the row also clears the
        // system navigation bar. spacedBy puts 8dp between the three buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A new submit action is built on every recomposition, unlike the remembered delete
            // action. It gets the state holders themselves, so at click time it works with their
            // current values. weight(1f) gives this button all the width left over after the 54dp
            // square buttons. The container colour depends on isCotizacionMode, so quote mode and
            // sale mode look different.
            Button(
                onClick = VentaPrincipalSubmitAction(
                    isCotizacionMode,
                    context,
                    scope,
                    clienteSeleccionado,
                    cartItems,
                    isSubmittingOrder,
                    apiService,
                    token,
                    observacion,
                    showNotaVentaModal,
                    orderSuccessMessage
                ),
                modifier = Modifier
                    .weight(1f)
                    .height(54.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isCotizacionMode.value) Color(0xFF2563EB) else Color(0xFF00897B)
                ),
                contentPadding = PaddingValues(horizontal = 14.dp)
            ) {
                // The label reads the two states on each composition, but the total shown is the
                // totalMonto this row was constructed with.
                VentaPrincipalOrderLabel(
                    isCotizacionMode = isCotizacionMode,
                    editingPedidoCodigo = editingPedidoCodigo,
                    totalMonto = totalMonto
                )
            }

            // Deleting the held sale is only offered while the cart has items
            if (cartItems.value.isNotEmpty()) {
                // When the cart empties, this Surface leaves the composition and its remembered
                // action is discarded. It is rebuilt for the current ticket once items return.
                Surface(
                    modifier = Modifier
                        .size(54.dp)
                        .clip(RoundedCornerShape(14.dp)),
                    onClick = remember(activeTicketId.value) {
                        // Keyed on the active ticket: the action holds the ticket number it was
                        // built with, so switching tickets builds a new one.
                        TicketDeleteAction(
                            ticketNum = activeTicketId.value,
                            ticketToDelete = ticketToDelete,
                            showDeleteSaleConfirmDialog = showDeleteSaleConfirmDialog
                        )
                    },
                    shape = RoundedCornerShape(14.dp),
                    color = Color(0xFFEF4444),
                    shadowElevation = 2.dp,
                    content = { androidx.compose.material3.Icon(Icons.Default.Delete, contentDescription = "Eliminar venta en espera", tint = Color.Unspecified, modifier = Modifier.padding(13.dp)) }
                )
            }

            // Always shown, even with an empty cart. Its action is rebuilt on every recomposition,
            // so it always carries the totals this instance was built with. It receives nearly all
            // of the sale's state holders.
            Surface(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(14.dp)),
                onClick = VentaPrincipalNewSaleAction(
                    context = context,
                    totalMonto = totalMonto,
                    syncManager = syncManager,
                    authManager = authManager,
                    subtotalSinIgv = subtotalSinIgv,
                    igv = igv,
                    clienteGenerico = clienteGenerico,
                    clienteSeleccionado = clienteSeleccionado,
                    showClienteDialog = showClienteDialog,
                    cartItems = cartItems,
                    condicionPago = condicionPago,
                    orderErrorMessage = orderErrorMessage,
                    diasCreditoInput = diasCreditoInput,
                    diasCredito = diasCredito,
                    observacion = observacion,
                    editingOfflineCode = editingOfflineCode,
                    medioPagoSeleccionado = medioPagoSeleccionado,
                    referenciaDigitalMixtoInput = referenciaDigitalMixtoInput,
                    referenciaPagoInput = referenciaPagoInput,
                    montoRecibidoEfectivoInput = montoRecibidoEfectivoInput,
                    montoEfectivoMixtoInput = montoEfectivoMixtoInput,
                    montoDigitalMixtoInput = montoDigitalMixtoInput,
                    ticketPreviewData = ticketPreviewData,
                    editingPedidoId = editingPedidoId,
                    editingPedidoCodigo = editingPedidoCodigo,
                    showNotaVentaModal = showNotaVentaModal,
                    orderSuccessMessage = orderSuccessMessage,
                    pendingOfflineOrdersCount = pendingOfflineOrdersCount
                ),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xFFD97706),
                shadowElevation = 2.dp,
                content = {
                    androidx.compose.material3.Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Nueva venta",
                        tint = Color.Unspecified,
                        modifier = Modifier.padding(13.dp)
                    )
                }
            )
        }
    }
}

/**
 * Label of the action row's main button: what a tap does (emit the quote, update the pedido being
 * edited or charge the sale) and the total as the row was built.
 */
@Composable
internal fun VentaPrincipalOrderLabel(
    isCotizacionMode: MutableState<Boolean>,
    editingPedidoCodigo: MutableState<String?>,
    totalMonto: Double
) {
    // The checks run in order, so quote mode wins over editing. With isCotizacionMode true and an
    // edit code set, the label still reads EMITIR COTIZACIÓN. The edit code matters only when
    // quote mode is off.
    val accion = when {
        isCotizacionMode.value -> "EMITIR COTIZACIÓN"
        editingPedidoCodigo.value != null -> "ACTUALIZAR ${editingPedidoCodigo.value}"
        else -> "COBRAR"
    }
    // Locale.US fixes a dot as the decimal separator whatever the device locale is, and no
    // grouping is applied. For example, 1234.5 is shown as "COBRAR  S/ 1234.50". maxLines = 1
    // keeps a long ACTUALIZAR code from wrapping the button onto two lines.
    androidx.compose.material3.Text(
        text = "$accion  S/ ${String.format(java.util.Locale.US, "%.2f", totalMonto)}",
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        maxLines = 1
    )
}
