/*
 * Lists the seller's orders from the server together with those kept in the phone's offline queue,
 * filtered by estado and fecha, and lets orders be edited, approved, rejected or removed from the
 * phone. cargarPedidos fills both lists. It runs from the filter effect and from reloadData, which
 * is handed to the sync, approve and reject paths and to the refresh icon. Dialogs are driven by
 * nullable states: pedidoSeleccionado for the detail, pedidoParaRechazar for rejection, and
 * conflictData with pedidoParaConflicto for a stock conflict. Setting a state to null closes its
 * dialog.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.PedidoResumenDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MisPedidosScreen(
    authManager: AuthManager,
    onNavigateBack: () -> Unit,
    onNavigateToEditPedido: (PedidoResumenDto) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so the same manager instance serves every recomposition of this screen.
    val syncManager = remember { OfflineSyncManager(context) }
    // pedidos holds the server's answer for the current filters; pedidosOffline holds the local
    // queue, loaded on every run of cargarPedidos.
    val apiService = RetrofitClient.apiService
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    val pedidos = remember { mutableStateOf<List<PedidoResumenDto>>(emptyList()) }
    val pedidosOffline = remember { mutableStateOf<List<PedidoResumenDto>>(emptyList()) }
    // Keys, not labels: "todos" | "pendiente" | "aprobado" | "rechazado" and "todos" | "hoy" | "semana".
    val filtroEstado = remember { mutableStateOf("todos") }
    val filtroFecha = remember { mutableStateOf("todos") }
    // Starts true so the first composition shows the spinner instead of the empty-list message
    // before the first load ends.
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val pedidoSeleccionado = remember { mutableStateOf<PedidoResumenDto?>(null) }
    // Hold the id of the order whose approval or rejection is running, or null when none is.
    // Approve buttons are enabled only while isApprovingId is null.
    val isApprovingId = remember { mutableStateOf<Int?>(null) }
    val isRejectingId = remember { mutableStateOf<Int?>(null) }
    // Set together when an approval comes back with a stock conflict. pedidoParaConflicto keeps
    // the order so partial approval can be sent for it.
    val conflictData = remember { mutableStateOf<AprobarPedidoResponse?>(null) }
    val pedidoParaConflicto = remember { mutableStateOf<PedidoResumenDto?>(null) }
    val pedidoParaRechazar = remember { mutableStateOf<PedidoResumenDto?>(null) }
    // One text state shared by every rejection, so it keeps whatever it last held when the next
    // rejection dialog opens.
    val motivoRechazo = remember { mutableStateOf("") }
    val isSyncing = remember { mutableStateOf(false) }

    // Every load resumes on the main thread (Dispatchers.Main): Retrofit answers on OkHttp's thread,
    // and state written from there can run a frame off the main thread.
    val reloadData: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            // Reads the filters' current values at the moment it runs. Because it is launched in
            // coroutineScope, a later filter change does not cancel it.
            cargarPedidos(authManager, apiService, syncManager, filtroEstado, filtroFecha, pedidos, pedidosOffline, isLoading, errorMessage)
        }
    }
    // Loaded in the effect's own scope, so a filter change cancels the previous load and a slower
    // answer for old filters cannot overwrite the list.
    LaunchedEffect(filtroEstado.value, filtroFecha.value) {
        withContext(Dispatchers.Main) {
            cargarPedidos(authManager, apiService, syncManager, filtroEstado, filtroFecha, pedidos, pedidosOffline, isLoading, errorMessage)
        }
    }

    // The queue's orders carry their own states (offline_pendiente, error_stock, sincronizado), so
    // they are listed only while no server estado is picked.
    val lista = (if (filtroEstado.value == "todos") pedidosOffline.value else emptyList()) + pedidos.value
    // Only offline_pendiente orders bring up the sync icon; error_stock and sincronizado ones do
    // not.
    val hayPendientesOffline = pedidosOffline.value.any { it.estado == "offline_pendiente" }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Mis Pedidos", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateBack, content = RegresarIcon.content) },
                actions = {
                    if (hayPendientesOffline) {
                        // While syncing, the icon is replaced by a spinner and the button is
                        // disabled, so a sync cannot be started twice.
                        IconButton(
                            onClick = { sincronizarOffline(coroutineScope, syncManager, apiService, authManager, isSyncing, snackbarHostState, reloadData) },
                            enabled = !isSyncing.value
                        ) {
                            if (isSyncing.value) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                            else Icon(Icons.Default.Sync, contentDescription = "Sincronizar pedidos offline")
                        }
                    }
                    IconButton(onClick = reloadData, content = RefrescarIcon.content)
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                FilterChip(selected = filtroEstado.value == "todos", onClick = { filtroEstado.value = "todos" }, label = TodosEstadosChipLabel.content)
                FilterChip(selected = filtroEstado.value == "pendiente", onClick = { filtroEstado.value = "pendiente" }, label = { PreventaChipLabel(filtroEstado).Content() })
                FilterChip(selected = filtroEstado.value == "aprobado", onClick = EstadoAprobadoClick(filtroEstado), label = AprobadosChipLabel.content)
                FilterChip(selected = filtroEstado.value == "rechazado", onClick = EstadoRechazadoClick(filtroEstado), label = { RechazadosChipLabel() })
            }
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                FilterChip(selected = filtroFecha.value == "todos", onClick = FechaTodosClick(filtroFecha), label = { HistorialCompletoChipLabel() })
                FilterChip(selected = filtroFecha.value == "hoy", onClick = FechaHoyClick(filtroFecha), label = { HoyChipLabel() })
                FilterChip(selected = filtroFecha.value == "semana", onClick = FechaSemanaClick(filtroFecha), label = { EstaSemanaChipLabel() })
            }
            // Shown above the list, so with no connection the message appears together with the
            // queue's orders.
            errorMessage.value?.let {
                Text(it, color = Color(0xFFDC2626), fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp))
            }

            when {
                // The spinner takes over only when there is nothing to show. On a reload with
                // items present, the old list stays visible.
                isLoading.value && lista.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // Reached when both lists are empty for the current filters. The button passes
                // both filter states to resetearFiltros.
                lista.isEmpty() -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("No hay pedidos con estos filtros", color = Color(0xFF64748B))
                    TextButton(onClick = { resetearFiltros(filtroEstado, filtroFecha) }, content = VerTodosPedidosButtonLabel.content)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Items are addressed by index into lista, and the key and content type are
                    // built from that same combined list.
                    items(
                        lista.size,
                        key = PedidoItemKey(PedidoKey, lista),
                        contentType = PedidoItemContentType(NoItemContentType, lista)
                    ) { index ->
                        PedidoItemContent(
                            lista, pedidoSeleccionado, onNavigateToEditPedido, isApprovingId, isRejectingId, coroutineScope,
                            authManager, apiService, snackbarHostState, reloadData, conflictData, pedidoParaConflicto,
                            pedidoParaRechazar, motivoRechazo
                        )(this, index)
                    }
                }
            }
        }
    }

    // The delete action removes the queued order by its codigo, closes the detail and reloads, so
    // the order disappears from pedidosOffline.
    pedidoSeleccionado.value?.let { pedido ->
        PedidoDetalleDialog(
            pedido, pedidoSeleccionado, onNavigateToEditPedido, coroutineScope, isApprovingId, authManager, apiService,
            snackbarHostState, reloadData, conflictData, pedidoParaConflicto, pedidoParaRechazar, motivoRechazo,
            onEliminarOffline = {
                syncManager.eliminarPedidoOffline(pedido.codigo)
                pedidoSeleccionado.value = null
                reloadData()
            }
        )
    }

    // The confirm button hands the order, the typed reason and the states that close both dialogs
    // to rechazarPedido.
    pedidoParaRechazar.value?.let { pedido ->
        AlertDialog(
            onDismissRequest = { pedidoParaRechazar.value = null },
            title = { Text("Rechazar pedido ${pedido.codigo}", fontSize = 16.sp, fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = motivoRechazo.value,
                    onValueChange = { motivoRechazo.value = it },
                    label = MotivoRechazoLabel.content,
                    placeholder = MotivoRechazoPlaceholder.content,
                    modifier = Modifier.fillMaxWidth()
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        rechazarPedido(coroutineScope, isRejectingId, authManager, apiService, snackbarHostState, reloadData,
                            pedidoParaRechazar, pedidoSeleccionado, motivoRechazo)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
                ) { ConfirmarRechazoButtonLabel(this) }
            },
            dismissButton = {
                TextButton(onClick = { pedidoParaRechazar.value = null }) { CancelarRechazoButtonLabel(this) }
            }
        )
    }

    conflictData.value?.let { conflicto ->
        val pedido = pedidoParaConflicto.value
        // Closing clears both conflict states and sends no request.
        val cerrar = { conflictData.value = null; pedidoParaConflicto.value = null }
        AlertDialog(
            onDismissRequest = cerrar,
            icon = { StockConflictIcon() },
            title = { StockConflictTitle() },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    conflicto.message?.let { Text(it, fontSize = 13.sp) }
                    Text("Sin stock suficiente:", fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                    // Quantities go through cantidadTexto, so 12.0 prints as "12" and 2.5 as
                    // "2.50". A null list shows no lines.
                    conflicto.itemsSinStock.orEmpty().forEach { item ->
                        Text(
                            "• ${item.productoNombre}: pedido ${item.cantidadBase.cantidadTexto()} und, disponible ${item.disponible.cantidadTexto()} und",
                            fontSize = 12.sp
                        )
                    }
                    // The recalculated total is shown only when the server says some lines are
                    // available and sent a total.
                    if (conflicto.tieneDisponibles == true && conflicto.totalRecalculado != null) {
                        Text(
                            "Total con solo lo disponible: S/ ${"%.2f".format(conflicto.totalRecalculado)}",
                            fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
            },
            confirmButton = {
                // Partial approval drops the lines without stock, so it is offered only when some
                // line can still be served.
                if (conflicto.tieneDisponibles == true && pedido != null) {
                    // Disabled while any approval is running. The order comes from
                    // pedidoParaConflicto, captured when the dialog was drawn.
                    Button(
                        onClick = {
                            aprobarPedido(coroutineScope, isApprovingId, authManager, apiService, snackbarHostState, reloadData,
                                conflictData, pedidoParaConflicto, pedidoSeleccionado, pedido, true)
                        },
                        enabled = isApprovingId.value == null,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
                    ) { Text("Aprobar solo disponibles", fontSize = 12.sp, fontWeight = FontWeight.Bold) }
                }
            },
            dismissButton = { OutlinedButton(onClick = cerrar) { MantenerPreventaButtonLabel(this) } }
        )
    }
}

/**
 * Whole values print without decimals, for example 3.0 gives "3". Others print with two decimals
 * in the default locale, so 2.5 gives "2.50", or "2,50" under a locale that uses a decimal comma.
 */
private fun Double.cantidadTexto() = if (this % 1.0 == 0.0) toLong().toString() else "%.2f".format(this)

/**
 * Loads the server's orders for the chosen filters ("todos" is sent as no filter) and, whatever the
 * network does, the local queue's orders.
 */
internal suspend fun cargarPedidos(
    authManager: AuthManager,
    apiService: ApiService,
    syncManager: OfflineSyncManager,
    filtroEstado: MutableState<String>,
    filtroFecha: MutableState<String>,
    pedidos: MutableState<List<PedidoResumenDto>>,
    pedidosOffline: MutableState<List<PedidoResumenDto>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    // Raised and cleared before the request so the spinner and a fresh error reflect this load
    // only.
    isLoading.value = true
    errorMessage.value = null
    try {
        val response = apiService.getMisPedidos(
            authManager.getBearerToken() ?: "",
            filtroEstado.value.takeIf { it != "todos" },
            filtroFecha.value.takeIf { it != "todos" }
        )
        // Success needs a 2xx answer and success = true in the body. The !! below relies on body()
        // having been non-null in this check.
        if (response.isSuccessful && response.body()?.success == true) {
            // On any failure pedidos is left untouched, so the previous server list stays visible
            // beside the error.
            pedidos.value = response.body()!!.pedidos
        } else {
            errorMessage.value = "No se pudieron cargar los pedidos (${response.code()})"
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        errorMessage.value = "Sin conexión: se muestran solo los pedidos guardados en el celular"
    }
    // Read after the request whatever its outcome, except on cancellation, so queued orders are
    // listed even with no network.
    pedidosOffline.value = syncManager.getOfflineOrders()
    // A cancelled load never reaches this line; the load that replaced it sets the flag again at
    // its start.
    isLoading.value = false
}

/** Uploads the queue's pending orders, then reloads both lists. */
private fun sincronizarOffline(
    coroutineScope: CoroutineScope,
    syncManager: OfflineSyncManager,
    apiService: ApiService,
    authManager: AuthManager,
    isSyncing: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    reloadData: () -> Unit,
) {
    // Raised before the launch so the icon is disabled right away.
    isSyncing.value = true
    coroutineScope.launch(Dispatchers.Main) {
        // Returns the counts of orders sent and failed. For example, (3, 1) shows "⚠️ 3
        // sincronizado(s), 1 con error", while (2, 0) shows the check mark text.
        val (enviados, fallidos) = syncManager.syncPendingOrders(apiService, authManager.getBearerToken() ?: "")
        // Cleared before the snackbar because showSnackbar suspends until the snackbar is
        // dismissed. reloadData launches its own coroutine, so the lists reload while the message
        // is on screen.
        isSyncing.value = false
        reloadData()
        snackbarHostState.showSnackbar(
            if (fallidos == 0) "✅ $enviados pedido(s) sincronizado(s)" else "⚠️ $enviados sincronizado(s), $fallidos con error"
        )
    }
}

@Composable
private fun PedidoDetalleDialog(
    pedido: PedidoResumenDto,
    pedidoSeleccionado: MutableState<PedidoResumenDto?>,
    onEditOrder: (PedidoResumenDto) -> Unit,
    coroutineScope: CoroutineScope,
    isApprovingId: MutableState<Int?>,
    authManager: AuthManager,
    apiService: ApiService,
    snackbarHostState: SnackbarHostState,
    reloadData: () -> Unit,
    conflictData: MutableState<AprobarPedidoResponse?>,
    pedidoParaConflicto: MutableState<PedidoResumenDto?>,
    pedidoParaRechazar: MutableState<PedidoResumenDto?>,
    motivoRechazo: MutableState<String>,
    onEliminarOffline: () -> Unit,
) {
    // isOffline covers both queue states that have not reached the server. A sincronizado order
    // matches neither flag and gets only the close button.
    val isPendiente = pedido.estado == "pendiente"
    val isOffline = pedido.estado == "offline_pendiente" || pedido.estado == "error_stock"
    AlertDialog(
        onDismissRequest = { pedidoSeleccionado.value = null },
        title = { Text("Pedido ${pedido.codigo}", fontSize = 16.sp, fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                Text(pedido.clienteNombre, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                // Credit days are added only when diasCredito is above 0. For example,
                // condicionPago "credito" with 15 ends in "credito 15 días", while 0 or null adds
                // nothing.
                Text("${pedido.fecha} · ${pedido.condicionPago}" + (pedido.diasCredito?.takeIf { it > 0 }?.let { " $it días" } ?: ""), fontSize = 12.sp)
                // Shown only when there is non-blank text.
                if (!pedido.observacion.isNullOrBlank()) Text(pedido.observacion, fontSize = 12.sp, color = Color(0xFF64748B))
                HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
                pedido.detalles.orEmpty().forEach { d ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(d.productoNombre, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            // The unit label is the presentation name, otherwise the unit
                            // abbreviation, otherwise empty. For example, 2.0 of "Caja" at 5 gives
                            // "2 Caja x S/ 5.00".
                            Text("${d.cantidad.cantidadTexto()} ${d.presentacionNombre ?: d.unidadAbrev ?: ""} x S/ ${"%.2f".format(d.precioUnitario)}", fontSize = 11.sp, color = Color(0xFF64748B))
                        }
                        Text("S/ ${"%.2f".format(d.subtotal)}", fontSize = 12.sp)
                    }
                }
                HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
                // The total is printed as received, without the two-decimal formatting used for
                // the lines.
                Text("Total: S/ ${pedido.total}", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
        },
        confirmButton = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Editing is offered for server orders still pending and for queued orders, never
                // for approved or rejected ones.
                if (isPendiente || isOffline) {
                    Button(onClick = EditOrderAction(onEditOrder, pedido), modifier = Modifier.fillMaxWidth(), content = EditarPedidoButtonContent.content)
                }
                // Approve and reject act on the server, so they appear only for estado
                // "pendiente".
                if (isPendiente) {
                    Button(
                        onClick = ApprovePedidoAction(pedido, coroutineScope, isApprovingId, authManager, apiService, snackbarHostState,
                            reloadData, conflictData, pedidoParaConflicto, pedidoSeleccionado),
                        enabled = isApprovingId.value == null,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669)),
                        content = AprobarPedidoButtonContent.content
                    )
                    // Closes the detail before running RejectPedidoAction with pedidoParaRechazar
                    // and motivoRechazo.
                    OutlinedButton(
                        onClick = { pedidoSeleccionado.value = null; RejectPedidoAction(pedido, pedidoParaRechazar, motivoRechazo)() },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDC2626)),
                        content = RechazarPedidoButtonContent.content
                    )
                }
                // Deletion only touches the local queue, so it is offered only for orders still in
                // it.
                if (isOffline) {
                    OutlinedButton(
                        onClick = onEliminarOffline,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDC2626))
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp))
                        Text("Eliminar del celular", fontSize = 12.sp)
                    }
                }
                // Closing only clears pedidoSeleccionado; no request is sent.
                TextButton(onClick = { pedidoSeleccionado.value = null }, modifier = Modifier.fillMaxWidth(), content = CerrarDetalleButtonLabel.content)
            }
        }
    )
}
