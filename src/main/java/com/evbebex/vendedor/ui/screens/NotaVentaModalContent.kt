/*
 * NotaVentaModalContent builds the body of the sales-note modal as a composable lambda. The body
 * shows a header, the selected client, contado/credito chips, a credit-term or payment-method
 * section, the subtotal, IGV and total, and three action buttons. Every piece of editable state
 * belongs to the caller and arrives as a MutableState. The body reads those holders to render and
 * passes them on to the *Action factories, which turn them into click handlers. The string in
 * condicionPago decides which middle section is shown, and isSubmittingOrder disables all three
 * buttons at once.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.ui.theme.YhireTeal
import java.util.Date
import java.util.Locale

/**
 * The function returns a lambda typed ColumnScope.() -> Unit, so the caller must invoke it with a
 * ColumnScope receiver. MutableState parameters are read through .value inside the lambda, so
 * changes to them recompose the body. The Doubles total, subtotalSinIgv and igv are captured as
 * plain values instead. The body therefore shows whatever they were the last time
 * NotaVentaModalContent was called, and the caller has to call it again to refresh them.
 */
@Composable
@ExperimentalMaterial3Api
internal fun NotaVentaModalContent(
    editingPedidoCodigo: MutableState<String?>,
    showNotaVentaModal: MutableState<Boolean>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    showClienteDialog: MutableState<Boolean>,
    condicionPago: MutableState<String>,
    diasCredito: MutableState<Int>,
    diasCreditoInput: MutableState<String>,
    total: Double,
    medioPagoSeleccionado: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    referenciaPagoInput: MutableState<String>,
    canalDigitalMixto: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>,
    subtotalSinIgv: Double,
    igv: Double,
    isSubmittingOrder: MutableState<Boolean>,
    context: android.content.Context,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    cartItems: MutableState<List<CartItem>>,
    orderErrorMessage: MutableState<String?>,
    apiService: ApiService,
    token: String,
    authManager: AuthManager,
    syncManager: OfflineSyncManager,
    clienteGenerico: ClienteDto,
    editingPedidoId: MutableState<Int?>,
    observacion: MutableState<String>,
    selectedAlmacenId: MutableState<Int>,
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
    isLoading: MutableState<Boolean>,
    isCotizacionMode: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit {
    // Each *Action(...) factory below is evaluated while the lambda composes, and it captures the
    // state holders themselves rather than their current values. A handler built on one
    // recomposition therefore still reads fresh .value contents when it is clicked.
    return {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            // --- Encabezado Popup ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The title switches on editingPedidoCodigo alone. A non-null code such as "X"
                // gives "Actualizar Pedido X", and null gives "Emitir Nota de Venta". The submit
                // button's label receives the same holder through OrderButtonLabel.
                Text(
                    text = if (editingPedidoCodigo.value != null) "Actualizar Pedido ${editingPedidoCodigo.value}" else "Emitir Nota de Venta",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color(0xFF0F172A)
                )
                // CloseNotaVentaModalAction is built during composition and is itself the click
                // handler, so it must be a () -> Unit. The same holds for every *Action(...) call
                // below.
                IconButton(onClick = CloseNotaVentaModalAction(showNotaVentaModal)) {
                    // headerCloseIcon takes no parameters, so the icon is the same in create mode
                    // and edit mode.
                    headerCloseIcon()
                }
            }

            // --- Cliente ---
            clienteSeleccionado.value?.let { c ->
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9)),
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    content = {
                        clienteCardContent(c, showClienteDialog)
                    }
                )
            }

            // The client card above is skipped when clienteSeleccionado is null, but this spacer
            // is always drawn. The condition section therefore starts at the same height either
            // way, apart from the missing card.
            Spacer(modifier = Modifier.height(14.dp))

            // --- Selector de Condición de Pago (contado / crédito) ---
            Text("Condición de Pago:", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // The two chips form the only control that writes condicionPago here, through their
            // action handlers. The two AnimatedVisibility blocks below compare that same string
            // with "contado" and "credito". Any other value leaves both chips unselected and hides
            // both the credit-term and payment sections.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
            ) {
                // The leading icon is passed only while the chip is selected and is null
                // otherwise. This draws a check-style icon on just one chip at a time, and only
                // when condicionPago holds exactly "contado".
                FilterChip(
                    onClick = CarritoSetContadoAction(condicionPago),
                    label = { contadoChipLabel() },
                    leadingIcon = if (condicionPago.value == "contado") { { contadoChipIcon() } } else null,
                    selected = condicionPago.value == "contado"
                )
                // Unlike the contado chip, this action also receives diasCredito and
                // diasCreditoInput, so picking credit can affect the term as well as the
                // condition. The label is built by CarritoCreditoLabel(diasCredito), which returns
                // a composable, and the trailing () invokes it in place.
                FilterChip(
                    onClick = CarritoSetCreditoAction(condicionPago, diasCredito, diasCreditoInput),
                    label = { CarritoCreditoLabel(diasCredito)() },
                    leadingIcon = if (condicionPago.value == "credito") { { creditoChipIcon() } } else null,
                    selected = condicionPago.value == "credito"
                )
            }

            // Configuración de plazo si es crédito
            AnimatedVisibility(visible = condicionPago.value == "credito") {
                // A new CarritoPlazoContent is constructed on every recomposition of this block,
                // and its Content() runs with that object as receiver. The block composes only
                // while condicionPago is "credito", so the term editor stays hidden in contado
                // mode. It edits the same diasCreditoInput and diasCredito that the submit and
                // offline-save actions read.
                with(CarritoPlazoContent(
                    diasCreditoInput = diasCreditoInput,
                    diasCredito = diasCredito
                )) { Content() }
            }

            // --- Pago (solo cuando condicion_pago == contado) ---
            AnimatedVisibility(visible = condicionPago.value == "contado") {
                // The payment editor is shown only in contado mode. Its inputs are the same
                // holders passed to SubmitNotaVentaAction and VentaPrincipalNewSaleAction, so
                // whatever is typed here is what those handlers read. It receives total as
                // totalMonto, so any cash or mixed amounts it works with are measured against that
                // captured total.
                VentaPrincipalMedioPagoContent(
                    totalMonto = total,
                    medioPagoSeleccionado = medioPagoSeleccionado,
                    montoEfectivoMixtoInput = montoEfectivoMixtoInput,
                    montoDigitalMixtoInput = montoDigitalMixtoInput,
                    montoRecibidoEfectivoInput = montoRecibidoEfectivoInput,
                    referenciaPagoInput = referenciaPagoInput,
                    canalDigitalMixto = canalDigitalMixto,
                    referenciaDigitalMixtoInput = referenciaDigitalMixtoInput
                )
            }

            // resumenContent receives nothing from this function, so the summary box cannot show
            // the client, cart or totals passed in here.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFECFDF5),
                content = {
                    resumenContent()
                }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // --- Cálculos Numéricos de Subtotal, IGV y Total ---
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Subtotal:", fontSize = 13.sp, color = Color.Gray)
                // String.format with Locale.US always uses a dot as the decimal separator,
                // whatever the device locale. For example, 100.0 prints as "S/ 100.00" and 12.5 as
                // "S/ 12.50".
                Text("S/ ${String.format(Locale.US, "%.2f", subtotalSinIgv)}", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                // The 18% appears only in the label text. The amount shown is the igv value passed
                // by the caller, and nothing in this function derives it from subtotalSinIgv or
                // total.
                Text("IGV (18%):", fontSize = 13.sp, color = Color.Gray)
                Text("S/ ${String.format(Locale.US, "%.2f", igv)}", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                Text("TOTAL:", fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                // The three figures are shown independently and are not checked against each other
                // here. The total is drawn larger and in YhireTeal.
                Text("S/ ${String.format(Locale.US, "%.2f", total)}", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, color = YhireTeal)
            }

            // SubmitNotaVentaAction receives every payment, credit, editing and route-summary
            // holder plus apiService and token, and only a few of the caller's parameters are left
            // out of it. Its handler can therefore both send the order and update the counters,
            // product list and client list shown elsewhere. isCotizacionMode is one of the holders
            // it does not receive.
            Spacer(modifier = Modifier.height(16.dp))

            // --- Botón de Emitir ---
            Button(
                onClick = SubmitNotaVentaAction(
                    context = context,
                    totalMonto = total,
                    coroutineScope = coroutineScope,
                    clienteSeleccionado = clienteSeleccionado,
                    cartItems = cartItems,
                    condicionPago = condicionPago,
                    showNotaVentaModal = showNotaVentaModal,
                    orderErrorMessage = orderErrorMessage,
                    medioPagoSeleccionado = medioPagoSeleccionado,
                    montoEfectivoMixtoInput = montoEfectivoMixtoInput,
                    montoDigitalMixtoInput = montoDigitalMixtoInput,
                    canalDigitalMixto = canalDigitalMixto,
                    referenciaDigitalMixtoInput = referenciaDigitalMixtoInput,
                    referenciaPagoInput = referenciaPagoInput,
                    montoRecibidoEfectivoInput = montoRecibidoEfectivoInput,
                    isSubmittingOrder = isSubmittingOrder,
                    apiService = apiService,
                    token = token,
                    authManager = authManager,
                    subtotalSinIgv = subtotalSinIgv,
                    igv = igv,
                    syncManager = syncManager,
                    clienteGenerico = clienteGenerico,
                    editingPedidoId = editingPedidoId,
                    diasCreditoInput = diasCreditoInput,
                    diasCredito = diasCredito,
                    observacion = observacion,
                    selectedAlmacenId = selectedAlmacenId,
                    editingPedidoCodigo = editingPedidoCodigo,
                    ticketPreviewData = ticketPreviewData,
                    editingOfflineCode = editingOfflineCode,
                    orderSuccessMessage = orderSuccessMessage,
                    isSyncing = isSyncing,
                    diaActual = diaActual,
                    totalClientesHoy = totalClientesHoy,
                    totalDeudaRuta = totalDeudaRuta,
                    productos = productos,
                    clientes = clientes,
                    pendingOfflineOrdersCount = pendingOfflineOrdersCount,
                    lastSyncDate = lastSyncDate,
                    isLoading = isLoading
                ),
                enabled = !isSubmittingOrder.value,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = YhireTeal),
                content = {
                    OrderButtonLabel(
                        isSubmittingOrder = isSubmittingOrder,
                        editingPedidoCodigo = editingPedidoCodigo
                    )
                }
            )
            
            // All three buttons use enabled = !isSubmittingOrder.value, so while that flag is true
            // none of them can be clicked. OrderButtonLabel also receives the flag, so the submit
            // button's text can reflect the pending state.
            Spacer(modifier = Modifier.height(8.dp))

            // Together with the spacer above, this leaves 16dp between the submit button and the
            // quotation button, compared with the 8dp used before the offline-save button.
            Spacer(modifier = Modifier.height(8.dp))

            // EmitirCotizacionAction receives the client, cart, observacion, isCotizacionMode and the
            // network client. It gets none of the payment, credit or total values.
            OutlinedButton(
                onClick = EmitirCotizacionAction(
                    context = context,
                    coroutineScope = coroutineScope,
                    clienteSeleccionado = clienteSeleccionado,
                    cartItems = cartItems,
                    isSubmittingOrder = isSubmittingOrder,
                    apiService = apiService,
                    token = token,
                    observacion = observacion,
                    showNotaVentaModal = showNotaVentaModal,
                    isCotizacionMode = isCotizacionMode,
                    orderSuccessMessage = orderSuccessMessage
                ),
                enabled = !isSubmittingOrder.value,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.5.dp, Color(0xFF2563EB)),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF2563EB)),
                content = {
                    emitirCotizacionLabel()
                }
            )

            // The offline-save button sits last, is drawn in amber, and shares the same submitting
            // guard as the two buttons above it.
            Spacer(modifier = Modifier.height(8.dp))

            // VentaPrincipalNewSaleAction receives syncManager and pendingOfflineOrdersCount but not
            // apiService or token. It gets the same payment and credit state as the submit button.
            OutlinedButton(
                onClick = VentaPrincipalNewSaleAction(
                    context = context,
                    totalMonto = total,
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
                enabled = !isSubmittingOrder.value,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.5.dp, Color(0xFFD97706)),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFD97706)),
                content = {
                    guardarSinConexionLabel()
                }
            )
        }
    }
}
