/*
 * Draws the Venta screen's Dashboard, Clientes and Ventas tabs, plus the sale card and the ticket
 * builder used for reprints. The Dashboard and Clientes tabs read and write MutableState objects
 * supplied by the caller, so the lists and counters the sync code fills show up here without any
 * loading of their own. VentaVentasTab instead keeps its own remembered lists and reloads them
 * whenever refreshVentasTrigger changes. Clicks are wired to small action objects built from these
 * states on each recomposition. Per-tab UI state such as filters, search text and open dialogs
 * lives in remember, so it is lost whenever a tab leaves composition.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketItem
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.ui.components.TicketPreviewDialog
import com.evbebex.vendedor.ui.theme.YhireTeal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * DASHBOARD: the day's route summary, the sync of the offline queue and the ways to the other
 * screens (clients, the route's Mi Día and Mis Pedidos).
 */
@Composable
internal fun VentaDashboardTab(
    currentTab: MutableState<VendorNavTab>,
    coroutineScope: CoroutineScope,
    syncManager: OfflineSyncManager,
    apiService: ApiService,
    token: String,
    context: Context,
    isSyncing: MutableState<Boolean>,
    pendingOfflineOrdersCount: MutableState<Int>,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    clientes: MutableState<List<ClienteDto>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>,
    onNavigateToMiDia: () -> Unit,
    onNavigateToMisPedidos: () -> Unit,
) {
    // The padding comes after verticalScroll, so it scrolls together with the cards and buttons.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Card(colors = CardDefaults.cardColors(containerColor = Color.White), modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                // ifBlank shows a dash while diaActual is empty or blank.
                Text("Hoy: ${diaActual.value.ifBlank { "—" }}", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                Text("Clientes de hoy: ${totalClientesHoy.value}")
                // Locale.US fixes the decimal point, so 1234.5 prints as 1234.50 whatever the
                // device locale.
                Text("Deuda de la ruta: S/ ${String.format(Locale.US, "%.2f", totalDeudaRuta.value)}")
                Text("Pedidos offline pendientes: ${pendingOfflineOrdersCount.value}")
                // lastSyncDate stays null until performSync records a successful result, and null
                // shows a dash. The pattern shows day, month and 24-hour time without the year.
                Text(
                    "Última sincronización: " +
                        (lastSyncDate.value?.let { SimpleDateFormat("dd/MM HH:mm", Locale.US).format(it) } ?: "—"),
                    fontSize = 12.sp, color = Color(0xFF64748B)
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // A new SyncClickAction is built on each recomposition from the current state objects. The
        // button is disabled while isSyncing is true.
        Button(
            onClick = SyncClickAction(
                coroutineScope, syncManager, apiService, token, context, isSyncing, pendingOfflineOrdersCount,
                diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems, clientes, clienteSeleccionado,
                lastSyncDate, isLoading
            ),
            enabled = !isSyncing.value,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD97706)),
            modifier = Modifier.fillMaxWidth()
        ) { SincronizarButtonContent(isSyncing)(this) }
        Spacer(Modifier.height(8.dp))
        // The shared currentTab state is passed to ClientesTabSwitch, while the two buttons below
        // call the navigation lambdas the caller supplied.
        OutlinedButton(onClick = ClientesTabSwitch(currentTab), modifier = Modifier.fillMaxWidth()) {
            Text("Ver clientes")
        }
        // Mi Día walks the route (Catálogo → Carrito → Mis Pedidos) outside this screen.
        OutlinedButton(onClick = onNavigateToMiDia, modifier = Modifier.fillMaxWidth()) { Text("Mi Día (ruta)") }
        OutlinedButton(onClick = onNavigateToMisPedidos, modifier = Modifier.fillMaxWidth()) { Text("Mis Pedidos") }
    }
}

/**
 * CLIENTES: every client of the seller (loaded with filtro "todos"), narrowed here by the filter
 * chips and the search; call, map and "Tomar Pedido" per client.
 */
@Composable
internal fun VentaClientesTab(
    clientes: MutableState<List<ClienteDto>>,
    context: Context,
    clienteSeleccionado: MutableState<ClienteDto?>,
    currentTab: MutableState<VendorNavTab>,
    cartItems: MutableState<List<CartItem>>,
) {
    // The filter keys are plain strings; each must match both the when below and the selected
    // check of its chip.
    val filtroActivo = remember { mutableStateOf("todos") }
    val busqueda = remember { mutableStateOf("") }
    val todos = clientes.value
    // All three subsets are built from the full list on every recomposition and passed to the chip
    // labels, so the search text does not affect what the chips receive.
    val clientesRutaHoy = todos.filter { it.esRutaHoy }
    val clientesConDeuda = todos.filter { it.saldoDeuda > 0 }
    val clientesConGps = todos.filter { it.tieneGps }
    // Any key that is not listed falls back to the full list.
    val porFiltro = when (filtroActivo.value) {
        "ruta_hoy" -> clientesRutaHoy
        "con_deuda" -> clientesConDeuda
        "con_gps" -> clientesConGps
        else -> todos
    }
    val q = busqueda.value.trim()
    // A blank or spaces-only search keeps the whole filtered list. Names match without regard to
    // case, but documento does not: "ab" finds "Abel" by name but not a documento containing "AB".
    val lista = if (q.isEmpty()) porFiltro else porFiltro.filter {
        it.nombre.contains(q, ignoreCase = true) || it.documento.contains(q)
    }
    // It is built once per recomposition and shared by every row's button.
    val tomarPedido = TomarPedidoClienteAction(context, clienteSeleccionado, currentTab, cartItems)

    Column(Modifier.fillMaxSize()) {
        LazyRow(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            item { FilterChip(filtroActivo.value == "todos", SetFiltroTodos(filtroActivo), label = { TodosLabel(todos)() }) }
            item { FilterChip(filtroActivo.value == "ruta_hoy", SetFiltroRutaHoy(filtroActivo), label = { HoyLabel(clientesRutaHoy)() }) }
            item { FilterChip(filtroActivo.value == "con_deuda", SetFiltroConDeuda(filtroActivo), label = { DeudaLabel(clientesConDeuda)() }) }
            item { FilterChip(filtroActivo.value == "con_gps", SetFiltroConGps(filtroActivo), label = { ConGpsLabel(clientesConGps)() }) }
        }
        OutlinedTextField(
            value = busqueda.value,
            onValueChange = { busqueda.value = it },
            label = { Text("Buscar cliente o documento") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
        )
        LazyColumn(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Rows are keyed by client id, so ids must be unique within the list; LazyColumn
            // rejects duplicate keys.
            items(lista, key = { it.id }) { cliente ->
                Card(colors = CardDefaults.cardColors(containerColor = Color.White), modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(cliente.nombre, fontWeight = FontWeight.Bold)
                        Text("${cliente.tipoDocumento}: ${cliente.documento}  ${cliente.direccion}", fontSize = 12.sp, color = Color(0xFF64748B))
                        // Only a positive balance is shown; zero or a negative saldoDeuda hides
                        // the line.
                        if (cliente.saldoDeuda > 0) {
                            Text("Deuda: S/ ${String.format(Locale.US, "%.2f", cliente.saldoDeuda)}", fontSize = 12.sp, color = Color(0xFFDC2626))
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconButton(onClick = DialClick(cliente, context)) { Icon(Icons.Default.Phone, "Llamar") }
                            IconButton(onClick = GpsClick(cliente, context)) { Icon(Icons.Default.Map, "Ver en mapa") }
                            Spacer(Modifier.weight(1f))
                            // The lambda passes this row's cliente to the shared tomarPedido
                            // action.
                            Button(
                                onClick = { tomarPedido(cliente) },
                                colors = ButtonDefaults.buttonColors(containerColor = YhireTeal),
                                content = TomarPedidoButtonContent.content
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds a ticket for a sale already emitted (server or offline queue). The pedido carries only
 * its total, so the subtotal and IGV are taken back out of it at 18%.
 */
internal fun pedidoToTicketPrintData(pedido: PedidoResumenDto, vendedor: String): TicketPrintData {
    // A total that does not parse becomes 0.0, which gives a ticket with zero subtotal and zero
    // IGV.
    val total = pedido.total.toDoubleOrNull() ?: 0.0
    // Takes the 18% IGV back out and rounds to cents. Total 118.00 gives subtotal 100.00 and IGV
    // 18.00. Total 10.00 gives 10 / 1.18 = 8.4745…, so the subtotal is 8.47 and the IGV is 1.53.
    // Because the IGV is total minus subtotal, the two always add up to the total.
    val subtotal = Math.round(total / 1.18 * 100.0) / 100.0
    return TicketPrintData(
        codigo = pedido.codigo,
        fechaHora = pedido.fecha,
        clienteNombre = pedido.clienteNombre,
        clienteDocumento = pedido.clienteDocumento,
        condicionPago = pedido.condicionPago,
        medioPago = pedido.medioPago ?: "efectivo",
        vendedor = vendedor,
        items = pedido.detalles.orEmpty().map {
            // The unit falls back from presentacionNombre to unidadAbrev to "UND". Line amounts
            // are copied from each detalle, not recomputed, and a null detalles gives a ticket
            // with no lines.
            TicketItem(it.productoNombre, it.presentacionNombre ?: it.unidadAbrev ?: "UND", it.cantidad, it.precioUnitario, it.subtotal)
        },
        subtotal = subtotal,
        igv = Math.round((total - subtotal) * 100.0) / 100.0,
        total = total
    )
}

/** One sale of the Mis Ventas list: tap for the detail, print again or share on WhatsApp. */
@Composable
internal fun VentaItemCard(
    pedido: PedidoResumenDto,
    onPrintTicket: () -> Unit,
    onWhatsApp: () -> Unit,
    onSelect: () -> Unit,
) {
    // Three known states get fixed labels and colours; any other estado is shown uppercased in the
    // fallback colour.
    val (etiqueta, color) = when (pedido.estado) {
        "offline_pendiente" -> "PENDIENTE OFFLINE" to Color(0xFFD97706)
        "error_stock" -> "ERROR STOCK" to Color(0xFFDC2626)
        "sincronizado" -> "SINCRONIZADO" to Color(0xFF059669)
        else -> pedido.estado.uppercase() to Color(0xFF0284C7)
    }
    // Tapping the card anywhere selects it for the detail dialog, while the two icon buttons
    // handle their own clicks.
    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(pedido.codigo, fontWeight = FontWeight.Bold)
                Text(pedido.clienteNombre, fontSize = 13.sp)
                // pedido.total is shown as the string it arrives as, without the two-decimal
                // formatting used for other amounts.
                Text("${pedido.fecha} · S/ ${pedido.total}", fontSize = 12.sp, color = Color(0xFF64748B))
                // The badge background is the status colour at 12% alpha, so the badge and its
                // label share one hue.
                Surface(shape = RoundedCornerShape(6.dp), color = color.copy(alpha = 0.12f)) { StatusLabelContent(etiqueta, color)() }
            }
            IconButton(onClick = onPrintTicket) { Icon(Icons.Default.Print, "Reimprimir", tint = Color(0xFF0284C7)) }
            IconButton(onClick = onWhatsApp) { Icon(Icons.AutoMirrored.Filled.Send, "WhatsApp", tint = Color(0xFF16A34A)) }
        }
    }
}

/**
 * VENTAS: the seller's sales from the server plus the offline queue, filtered by "todas", "hoy"
 * (today's date) or "offline" (only the queue). Reloads when the top bar's refresh bumps the
 * trigger.
 */
@Composable
internal fun VentaVentasTab(
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    authManager: AuthManager,
    context: Context,
    refreshVentasTrigger: MutableState<Int>,
) {
    // All of this state is remembered locally, so it starts empty each time the tab enters
    // composition and is filled by the effect below.
    val filtroFecha = remember { mutableStateOf("todas") }
    val pedidos = remember { mutableStateOf<List<PedidoResumenDto>>(emptyList()) }
    val pedidosOffline = remember { mutableStateOf<List<PedidoResumenDto>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val ticketParaImprimir = remember { mutableStateOf<TicketPrintData?>(null) }
    val pedidoSeleccionadoDetalle = remember { mutableStateOf<PedidoResumenDto?>(null) }

    // Keyed on the trigger value, the effect runs on first composition and again on every change.
    // A change during a load cancels that load and starts a new one.
    LaunchedEffect(refreshVentasTrigger.value) {
        // The queue is read before the request, so offline sales appear even when the server
        // cannot be reached.
        pedidosOffline.value = syncManager.getOfflineOrders()
        // The error is cleared at the start of each load, so an old message does not remain after
        // a successful retry.
        errorMessage.value = null
        try {
            val resp = apiService.getMisPedidos(token)
            // On a non-success response, pedidos keeps its previous list and the message shows the
            // HTTP code.
            if (resp.isSuccessful && resp.body()?.success == true) pedidos.value = resp.body()!!.pedidos
            else errorMessage.value = "No se pudieron cargar las ventas (${resp.code()})"
        } catch (e: Exception) {
            // Any exception leads here. The server list keeps whatever it last held, and the
            // offline rows loaded above stay visible.
            errorMessage.value = "Sin conexión: se muestran solo las ventas del celular"
        }
    }

    // Today's date in yyyy-MM-dd form is matched as a prefix of pedido.fecha, so "hoy" only finds
    // dates that begin in that form.
    val hoy = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    // Offline rows first: they are what still needs attention.
    val items: List<PedidoResumenDto> = when (filtroFecha.value) {
        "offline" -> pedidosOffline.value
        "hoy" -> (pedidosOffline.value + pedidos.value).filter { it.fecha.startsWith(hoy) }
        else -> pedidosOffline.value + pedidos.value
    }
    // It is rebuilt on each recomposition with the current items, so the row indexes below always
    // refer to this list.
    val itemContent = VentasItemContent(items, authManager, ticketParaImprimir, context, pedidoSeleccionadoDetalle)

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            FilterChip(filtroFecha.value == "todas", FiltroTodasAction(filtroFecha), label = { Text("Todas", fontSize = 12.sp) })
            FilterChip(filtroFecha.value == "hoy", FiltroHoyAction(filtroFecha), label = { Text("Hoy", fontSize = 12.sp) })
            FilterChip(filtroFecha.value == "offline", FiltroOfflineAction(filtroFecha), label = { OfflineCountLabel(pedidosOffline)() })
        }
        // The error row sits above the list, which still shows whatever has loaded, such as the
        // offline rows after a network failure.
        errorMessage.value?.let {
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(it, fontSize = 12.sp, color = Color(0xFFDC2626), modifier = Modifier.weight(1f))
                // The retry path goes through refreshVentasTrigger, the key of the LaunchedEffect
                // above, so a changed value reruns the load.
                TextButton(onClick = ReloadVentasAction(IncrementVentasTrigger(refreshVentasTrigger))) { Text("Reintentar") }
            }
        }
        // The message appears above the LazyColumn rather than replacing it.
        if (items.isEmpty()) {
            Text("No hay ventas para este filtro", color = Color(0xFF64748B), modifier = Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Rows are addressed by index and have no keys; itemContent reads position i of the
            // same items list.
            items(items.size) { i -> itemContent(this, i) }
        }
    }

    // The dialog stays open while a pedido is selected. Dismissing, closing and reprinting all
    // clear the selection.
    pedidoSeleccionadoDetalle.value?.let { pedido ->
        AlertDialog(
            onDismissRequest = { pedidoSeleccionadoDetalle.value = null },
            title = { Text(pedido.codigo) },
            text = {
                Column {
                    Text("${pedido.clienteNombre} · ${pedido.fecha}")
                    Text("${pedido.condicionPago} · ${pedido.medioPago ?: "efectivo"}", fontSize = 12.sp)
                    // The observation shows only when it is present and not blank.
                    pedido.observacion?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp, color = Color(0xFFDC2626)) }
                    Spacer(Modifier.height(6.dp))
                    pedido.detalles.orEmpty().forEach {
                        // The subtotal is formatted to two decimals with Locale.US. A line with
                        // neither a presentation nor a unit shows an extra gap in the text.
                        Text("${it.cantidad} ${it.presentacionNombre ?: it.unidadAbrev ?: ""} ${it.productoNombre} — S/ ${String.format(Locale.US, "%.2f", it.subtotal)}", fontSize = 12.sp)
                    }
                    Spacer(Modifier.height(6.dp))
                    Text("Total: S/ ${pedido.total}", fontWeight = FontWeight.Bold)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    PrintTicketAction(pedido, authManager, ticketParaImprimir)()
                    pedidoSeleccionadoDetalle.value = null
                }) { Text("Reimprimir") }
            },
            dismissButton = { TextButton(onClick = { pedidoSeleccionadoDetalle.value = null }) { Text("Cerrar") } }
        )
    }
    // A reprint has no new sale behind it: "nueva venta" only closes the preview.
    ticketParaImprimir.value?.let {
        // The preview appears whenever ticketParaImprimir holds a ticket. Both callbacks set it
        // back to null, which removes the preview.
        TicketPreviewDialog(
            ticketData = it,
            onDismiss = { ticketParaImprimir.value = null },
            onNuevaVenta = { ticketParaImprimir.value = null }
        )
    }
}
