/*
 * Runs the POS sale screen: parked tickets, edits to cart lines, and the header, cart list and
 * dialogs that call them. All state is caller-owned MutableState, and the functions here assign
 * whole new values instead of changing a map or list they were given. ticketsData keeps parked
 * tickets by number, while the active sale lives in clienteSeleccionado and cartItems. Any switch
 * therefore writes the active sale back into the map before loading another. Cart edits reprice
 * through conPrecio and are stored through reemplazarLinea. VentaPosDialogos routes the keypad,
 * the catalogue search and the delete confirmations to those same functions.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.components.CatalogoSearchDialog
import com.evbebex.vendedor.ui.components.TecladoNumericoDialog
import com.evbebex.vendedor.ui.components.nombreAlmacen
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

// ── Parked tickets ──────────────────────────────────────────────────────────────────────────────
// ticketsData holds the parked tickets; the active one lives in clienteSeleccionado / cartItems and
// is written back into the map whenever another ticket takes its place.

internal fun formatCurrency(value: Double): String = String.format(Locale.US, "%.2f", value)

/**
 * Parks the active sale and opens a new ticket numbered one above the highest number in use, with
 * the generic client and an empty cart.
 */
internal fun agregarTicket(
    context: Context,
    clienteGenerico: ClienteDto,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    activeTicketId: MutableState<Int>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>
) {
    // The active ticket goes in first, so it is parked and the map can never be empty when max()
    // runs; max() throws on an empty map.
    val guardados = ticketsData.value + (activeTicketId.value to (clienteSeleccionado.value to cartItems.value))
    // Example: active T1 with no tabs gives keys {1} and nuevo 2. With tabs 1 and 3, nuevo is 4,
    // so a number freed by closing a lower ticket is not reused.
    val nuevo = guardados.keys.max() + 1
    // A new ticket starts as a walk-in sale, like a cleared one.
    ticketsData.value = guardados + (nuevo to (clienteGenerico to emptyList()))
    // Id, client and cart switch together so the active sale matches the new map entry.
    activeTicketId.value = nuevo
    clienteSeleccionado.value = clienteGenerico
    cartItems.value = emptyList()
    Toast.makeText(context, "Nueva venta T$nuevo", Toast.LENGTH_SHORT).show()
}

/**
 * Parks the active sale and loads the target ticket; a target missing from the map opens as a
 * walk-in sale with an empty cart.
 */
internal fun cambiarTicket(
    clienteGenerico: ClienteDto,
    activeTicketId: MutableState<Int>,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>,
    targetTicket: Int
) {
    // Tapping the tab that is already active changes nothing.
    if (targetTicket == activeTicketId.value) return
    // This must run before the target is loaded. Afterwards clienteSeleccionado and cartItems hold
    // the target's data, and the current sale would be lost.
    ticketsData.value = ticketsData.value + (activeTicketId.value to (clienteSeleccionado.value to cartItems.value))
    val (cliente, items) = ticketsData.value[targetTicket] ?: (clienteGenerico to emptyList())
    activeTicketId.value = targetTicket
    clienteSeleccionado.value = cliente
    cartItems.value = items
}

/**
 * Empties the active sale and resets it to the generic client without closing its ticket.
 */
internal fun limpiarVentaActual(
    clienteGenerico: ClienteDto,
    cartItems: MutableState<List<CartItem>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    activeTicketId: MutableState<Int>
) {
    cartItems.value = emptyList()
    clienteSeleccionado.value = clienteGenerico
    // Only a ticket already shown as a tab is kept in the map.
    if (ticketsData.value.containsKey(activeTicketId.value)) {
        ticketsData.value = ticketsData.value + (activeTicketId.value to (clienteGenerico to emptyList()))
    }
}

/**
 * Closes a ticket (the active one when none is given). Closing the active ticket drops its cart and
 * any pedido being edited, then opens the lowest parked ticket, or an empty T1 when none is left.
 */
internal fun eliminarVentaCompleta(
    clienteGenerico: ClienteDto,
    context: Context,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    activeTicketId: MutableState<Int>,
    cartItems: MutableState<List<CartItem>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    editingPedidoId: MutableState<Int?>,
    editingPedidoCodigo: MutableState<String?>,
    editingOfflineCode: MutableState<String?>,
    ticketToDelete: Int?
) {
    // Closes the ticket given, or the active ticket when none is given.
    val ticket = ticketToDelete ?: activeTicketId.value
    // Removing a number that is not in the map, such as an active ticket with no tabs shown,
    // leaves the map as it was.
    val resto = ticketsData.value - ticket
    if (ticket == activeTicketId.value) {
        editingPedidoId.value = null
        editingPedidoCodigo.value = null
        editingOfflineCode.value = null
        // Example: tabs 1, 2 and 3 with T1 closed makes T2 active; with nothing left, the sale
        // restarts as T1 with the generic client.
        val siguiente = resto.keys.minOrNull()
        // getValue cannot fail here because siguiente is a key of resto.
        val (cliente, items) = siguiente?.let { resto.getValue(it) } ?: (clienteGenerico to emptyList())
        activeTicketId.value = siguiente ?: 1
        clienteSeleccionado.value = cliente
        // The next ticket is loaded into the active state before the map may be emptied below, so
        // a last remaining ticket keeps its client and cart.
        cartItems.value = items
        // A lone ticket left needs no tab strip.
        ticketsData.value = if (resto.size > 1) resto else emptyMap()
    } else {
        // Closing a parked ticket leaves the active sale alone. Example: tabs {1, 2} with T1
        // active and T2 closed leaves {1}, which is emptied, and T1 continues.
        ticketsData.value = if (resto.size > 1) resto else emptyMap()
    }
    Toast.makeText(context, "Venta T$ticket eliminada", Toast.LENGTH_SHORT).show()
}

// ── Cart lines ──────────────────────────────────────────────────────────────────────────────────

/**
 * Sets a line's quantity; the price follows the scale for the new quantity. Reaching 0 asks to
 * delete the line instead. Outside cotización mode the quantity may not pass the stock in the
 * line's presentation (no stock known means no cap, as ItemVentaCard's + button does).
 */
internal fun changeItemQty(
    cartItems: MutableState<List<CartItem>>,
    itemToDeleteIndex: MutableState<Int?>,
    isCotizacionMode: MutableState<Boolean>,
    orderErrorMessage: MutableState<String?>,
    index: Int,
    nuevaCantidad: Double
) {
    // An index that no longer points at a line does nothing.
    val item = cartItems.value.getOrNull(index) ?: return
    // Zero or less never removes the line here. It sets itemToDeleteIndex, which opens the
    // confirmation dialog in VentaPosDialogos.
    if (nuevaCantidad <= 0.0) {
        itemToDeleteIndex.value = index
        return
    }
    val stock = item.producto.calcularStockEnUnidad(item.presentacion)
    // A stock of 0 or less counts as unknown and sets no cap. Example: stock 5 rejects 6 and
    // accepts 5; cotización mode accepts any amount.
    if (!isCotizacionMode.value && stock > 0 && nuevaCantidad > stock) {
        // The error is shown and the line keeps its old quantity and price.
        orderErrorMessage.value = "Stock insuficiente: ${item.producto.nombre} tiene ${item.producto.formatoStock(item.presentacion)}"
        return
    }
    // conPrecio takes the product's price for the new quantity, so crossing a scale step changes
    // precioUnitario, and a price typed on the keypad is replaced.
    reemplazarLinea(cartItems, index, item.conPrecio(nuevaCantidad, item.presentacion))
}

/** Changes a line's presentation; the same stock rule as changeItemQty applies in the new unit. */
internal fun changeItemUnit(
    cartItems: MutableState<List<CartItem>>,
    isCotizacionMode: MutableState<Boolean>,
    orderErrorMessage: MutableState<String?>,
    index: Int,
    nuevaPresentacion: PresentacionDto
) {
    val item = cartItems.value.getOrNull(index) ?: return
    // The quantity is kept as a number, not converted: 2 of one presentation become 2 of the new
    // one, checked against stock in that new presentation.
    val stock = item.producto.calcularStockEnUnidad(nuevaPresentacion)
    if (!isCotizacionMode.value && stock > 0 && item.cantidad > stock) {
        orderErrorMessage.value = "Stock insuficiente: ${item.producto.nombre} tiene ${item.producto.formatoStock(nuevaPresentacion)}"
        return
    }
    // The price is re-read for the new presentation, so it replaces any price that was typed by
    // hand.
    reemplazarLinea(cartItems, index, item.conPrecio(item.cantidad, nuevaPresentacion))
}

/** A price typed on the keypad replaces the scale price for the line. */
internal fun changeItemPrice(cartItems: MutableState<List<CartItem>>, index: Int, precio: Double) {
    val item = cartItems.value.getOrNull(index) ?: return
    // escalaAplicada is cleared because the price no longer comes from a scale. This function
    // applies no price bounds itself; minPrice and maxPrice are only handed to
    // TecladoNumericoDialog.
    reemplazarLinea(cartItems, index, item.copy(precioUnitario = precio, escalaAplicada = null).recalcular())
}

/**
 * One unit of a product picked in the catalogue search: an equal line (same product and
 * presentation) grows by one, else a new line in the unit presentation (or the first one).
 */
internal fun agregarProductoVenta(
    cartItems: MutableState<List<CartItem>>,
    itemToDeleteIndex: MutableState<Int?>,
    isCotizacionMode: MutableState<Boolean>,
    orderErrorMessage: MutableState<String?>,
    producto: ProductoDto,
    almacenId: Int
) {
    val presentaciones = producto.obtenerPresentaciones()
    // The presentation with cantidadBase 1 is preferred, else the first one. With no presentations
    // it is null, which notaVentaRequest treats as factor 1.
    val presentacion = presentaciones.firstOrNull { it.cantidadBase == 1 } ?: presentaciones.firstOrNull()
    // The match needs both product and presentation id, so the same product sold by box and by
    // unit stays on two lines.
    val index = cartItems.value.indexOfFirst { it.producto.id == producto.id && it.presentacion?.id == presentacion?.id }
    if (index >= 0) {
        // Growing an existing line goes through changeItemQty, so the stock cap and the scale
        // repricing apply to it.
        changeItemQty(cartItems, itemToDeleteIndex, isCotizacionMode, orderErrorMessage, index, cartItems.value[index].cantidad + 1)
    } else {
        // The line stores the almacén name from nombreAlmacen as it is at the moment the line is
        // added.
        cartItems.value = cartItems.value + CartItem(producto, presentacion, almacen = nombreAlmacen(almacenId)).conPrecio(1.0, presentacion)
    }
}

/**
 * Sets quantity and presentation, then takes price and applied scale from the product for that
 * pair. changeItemQty, changeItemUnit and new lines all go through this.
 */
private fun CartItem.conPrecio(cantidad: Double, pres: PresentacionDto?): CartItem = copy(
    presentacion = pres,
    cantidad = cantidad,
    precioUnitario = producto.calcularPrecioEfectivo(cantidad, pres),
    escalaAplicada = producto.obtenerPrecioPorEscala(cantidad, pres)
).recalcular()

// A new list is assigned so Compose sees the change.
private fun reemplazarLinea(cartItems: MutableState<List<CartItem>>, index: Int, linea: CartItem) {
    // The copy is changed, not the old list. Callers check the index with getOrNull first, since
    // an invalid index would throw here.
    cartItems.value = cartItems.value.toMutableList().also { it[index] = linea }
}

// ── POS tab body ────────────────────────────────────────────────────────────────────────────────

/** Inside the client row's avatar: the client's initial, or a person icon when none is chosen. */
@Composable
internal fun ClienteInicialCirculo(clienteSeleccionado: MutableState<ClienteDto?>) {
    Box(contentAlignment = Alignment.Center) {
        val nombre = clienteSeleccionado.value?.nombre
        // A blank or missing name shows the icon, so first() is never called on an empty string.
        if (nombre.isNullOrBlank()) {
            Icon(Icons.Default.Person, contentDescription = null, tint = Color(0xFFC2410C))
        } else {
            Text(nombre.first().uppercase(), color = Color(0xFF0F766E), fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** Ticket tabs and the client row; tapping the row opens the client picker. */
@Composable
internal fun VentaPosCabecera(
    clienteGenerico: ClienteDto,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    activeTicketId: MutableState<Int>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>,
    ticketToDelete: MutableState<Int?>,
    showDeleteSaleConfirmDialog: MutableState<Boolean>,
    showClienteDialog: MutableState<Boolean>,
    context: Context
) {
    // TicketTabsRow returns a composable, which is invoked at once.
    TicketTabsRow(clienteGenerico, ticketsData, activeTicketId, clienteSeleccionado, cartItems, ticketToDelete, showDeleteSaleConfirmDialog, context)()
    // The whole client row is one click target that opens the picker.
    Surface(onClick = { showClienteDialog.value = true }, color = Color.White) {
        VentaPrincipalClienteContent(clienteSeleccionado)
    }
}

/**
 * As a ColumnScope extension, it can use weight(1f) so the cart fills the height the parent Column
 * leaves free.
 */
@Composable
internal fun ColumnScope.VentaPosCarrito(
    cartItems: MutableState<List<CartItem>>,
    isCotizacionMode: MutableState<Boolean>,
    tecladoTargetItemIndex: MutableState<Int>,
    tecladoIsPriceMode: MutableState<Boolean>,
    showTecladoDialog: MutableState<Boolean>,
    itemToDeleteIndex: MutableState<Int?>,
    orderErrorMessage: MutableState<String?>,
    itemIndexForUnitChange: MutableState<Int?>
) {
    LazyColumn(
        modifier = Modifier.weight(1f).fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The builder returned for the cart lines is applied to this LazyListScope.
        VentaPrincipalScreenCartContent(
            cartItems, isCotizacionMode, tecladoTargetItemIndex, tecladoIsPriceMode, showTecladoDialog,
            itemToDeleteIndex, orderErrorMessage, itemIndexForUnitChange
        )(this)
    }
}

/** The POS dialogs: client picker, need-client alert, catalogue search, keypad and the deletes. */
@Composable
internal fun VentaPosDialogos(
    context: Context,
    coroutineScope: CoroutineScope,
    apiService: ApiService,
    token: String,
    clienteGenerico: ClienteDto,
    currentTab: MutableState<VendorNavTab>,
    clientes: MutableState<List<ClienteDto>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    cartItems: MutableState<List<CartItem>>,
    productos: MutableState<List<ProductoDto>>,
    isCotizacionMode: MutableState<Boolean>,
    showClienteDialog: MutableState<Boolean>,
    showNeedClientAlert: MutableState<Boolean>,
    showSearchDialog: MutableState<Boolean>,
    showTecladoDialog: MutableState<Boolean>,
    showDeleteSaleConfirmDialog: MutableState<Boolean>,
    tecladoTargetItemIndex: MutableState<Int>,
    tecladoIsPriceMode: MutableState<Boolean>,
    itemToDeleteIndex: MutableState<Int?>,
    orderErrorMessage: MutableState<String?>,
    selectedAlmacenId: MutableState<Int>,
    isLoadingStockByAlmacen: MutableState<Boolean>,
    ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    activeTicketId: MutableState<Int>,
    ticketToDelete: MutableState<Int?>,
    editingPedidoId: MutableState<Int?>,
    editingPedidoCodigo: MutableState<String?>,
    editingOfflineCode: MutableState<String?>
) {
    if (showClienteDialog.value) {
        // A pick goes through SelectClienteAction, which moves to the POS tab and keeps the cart,
        // showing a toast when a different client replaces one with items.
        ClientePickerDialog(clientes, clienteGenerico, SelectClienteAction(context, clienteSeleccionado, currentTab, cartItems), showClienteDialog)
    }
    if (showNeedClientAlert.value) {
        AlertDialog(
            onDismissRequest = HideNeedClientAlertAction(showNeedClientAlert),
            icon = NeedClientAlertIcon.content,
            title = NeedClientAlertTitle.content,
            text = NeedClientAlertText.content,
            confirmButton = { Button(onClick = ShowClienteDialogAction(showNeedClientAlert, showClienteDialog), content = SeleccionarClienteButtonContent.content) },
            dismissButton = { TextButton(onClick = HideNeedClientAlertAction(showNeedClientAlert), content = NeedClientCancelLabel.content) }
        )
    }
    // The LaunchedEffect exists only while the dialog is shown. Closing the dialog cancels a load
    // in progress, and reopening it starts a new one.
    if (showSearchDialog.value) {
        // Opening the search and switching almacén both reload the stock of the chosen almacén.
        LaunchedEffect(selectedAlmacenId.value) {
            loadStockByAlmacen(apiService, selectedAlmacenId.value, token, isLoadingStockByAlmacen, productos)
        }
        // allowZeroStock follows cotización mode, as the stock caps in changeItemQty do. A pick
        // adds one unit and closes the dialog.
        CatalogoSearchDialog(
            productos = productos.value,
            selectedAlmacenId = selectedAlmacenId.value,
            allowZeroStock = isCotizacionMode.value,
            isLoadingStock = isLoadingStockByAlmacen.value,
            onDismiss = { showSearchDialog.value = false },
            onAlmacenSelected = { selectedAlmacenId.value = it },
            onProductSelected = { producto ->
                agregarProductoVenta(cartItems, itemToDeleteIndex, isCotizacionMode, orderErrorMessage, producto, selectedAlmacenId.value)
                showSearchDialog.value = false
            }
        )
    }
    // The keypad opens only while tecladoTargetItemIndex still points at an existing line.
    val itemTeclado = cartItems.value.getOrNull(tecladoTargetItemIndex.value)
    if (showTecladoDialog.value && itemTeclado != null) {
        val pres = itemTeclado.presentacion
        val cantidad = itemTeclado.cantidad
        // Prices open with two decimals, so 4.5 shows as 4.50. Whole quantities drop the decimal,
        // so 3.0 shows as 3 and 2.5 stays 2.5.
        TecladoNumericoDialog(
            initialValue = if (tecladoIsPriceMode.value) formatCurrency(itemTeclado.precioUnitario)
                else if (cantidad % 1.0 == 0.0) cantidad.toInt().toString() else cantidad.toString(),
            initialIsPriceMode = tecladoIsPriceMode.value,
            initialQty = cantidad,
            initialPrice = itemTeclado.precioUnitario,
            maxStock = itemTeclado.producto.calcularStockEnUnidad(pres),
            minPrice = pres?.precioMinimoEfectivo,
            maxPrice = pres?.precioMaximoEfectivo,
            unidadNombre = pres?.nombre ?: "UND",
            allowExceedStock = isCotizacionMode.value,
            onDismiss = { showTecladoDialog.value = false },
            onConfirm = { valor, esPrecio ->
                val index = tecladoTargetItemIndex.value
                if (esPrecio) changeItemPrice(cartItems, index, valor)
                else changeItemQty(cartItems, itemToDeleteIndex, isCotizacionMode, orderErrorMessage, index, valor)
                showTecladoDialog.value = false
            }
        )
    }
    // The dialog is shown while itemToDeleteIndex is set, for example after changeItemQty gets 0.
    // A stale index shows the generic product text.
    itemToDeleteIndex.value?.let { index ->
        AlertDialog(
            onDismissRequest = ClearItemToDeleteIndexAction(itemToDeleteIndex),
            title = { Text("¿Eliminar producto?") },
            text = { Text("Se quitará ${cartItems.value.getOrNull(index)?.producto?.nombre ?: "el producto"} de la venta.") },
            confirmButton = { TextButton(onClick = RemoveCartItemAction(itemToDeleteIndex, cartItems)) { Text("Eliminar", color = Color(0xFFDC2626)) } },
            dismissButton = { TextButton(onClick = ClearItemToDeleteIndexAction(itemToDeleteIndex)) { Text("Cancelar") } }
        )
    }
    if (showDeleteSaleConfirmDialog.value) {
        // The title uses ticketToDelete, or the active ticket when it is null, the same fallback
        // eliminarVentaCompleta uses.
        AlertDialog(
            onDismissRequest = CloseDeleteSaleDialogAction(showDeleteSaleConfirmDialog),
            title = { Text("¿Eliminar venta T${ticketToDelete.value ?: activeTicketId.value}?") },
            text = { Text("Se descartarán el cliente y los productos de esta venta.") },
            confirmButton = {
                TextButton(
                    onClick = DeleteSaleConfirmAction(
                        showDeleteSaleConfirmDialog, ticketToDelete, clienteGenerico, context, ticketsData, activeTicketId,
                        cartItems, clienteSeleccionado, editingPedidoId, editingPedidoCodigo, editingOfflineCode
                    )
                ) { Text("Eliminar", color = Color(0xFFDC2626)) }
            },
            dismissButton = { TextButton(onClick = CloseDeleteSaleDialogAction(showDeleteSaleConfirmDialog)) { Text("Cancelar") } }
        )
    }
}

/** Client picker: search by name or document; the generic client is one tap away. */
@Composable
private fun ClientePickerDialog(
    clientes: MutableState<List<ClienteDto>>,
    clienteGenerico: ClienteDto,
    onClienteSelected: (ClienteDto) -> Unit,
    showClienteDialog: MutableState<Boolean>
) {
    // The query is remembered inside the dialog, which is only composed while it is open, so each
    // opening starts with an empty search.
    val searchQuery = remember { mutableStateOf("") }
    val q = searchQuery.value.trim()
    // Names match ignoring case, documents as plain substrings, and a blank query lists every
    // client. Example: "ana" finds "Ana Ruiz".
    val filtrados = clientes.value.filter {
        q.isEmpty() || it.nombre.contains(q, ignoreCase = true) || it.documento.contains(q)
    }
    // The dialog closes before the callback runs, so both the generic-client button and a list row
    // end with the picker closed.
    val elegir = { cli: ClienteDto ->
        showClienteDialog.value = false
        onClienteSelected(cli)
    }
    // Without the platform default width, the card can take 94% of the screen width.
    Dialog(onDismissRequest = { showClienteDialog.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.85f),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC))
        ) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Seleccionar Cliente", fontSize = 17.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A))
                TextButton(onClick = { elegir(clienteGenerico) }) { Text("Venta rápida: Cliente genérico") }
                // The search field is the first list item, so it scrolls away with the results.
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    item { SearchFieldItem(searchQuery)(this) }
                    items(
                        count = filtrados.size,
                        key = ClienteItemKey(ClienteIdSelector, filtrados),
                        contentType = ClienteItemContentType({ null }, filtrados)
                    ) { i ->
                        val cli = filtrados[i]
                        Column(
                            Modifier.fillMaxWidth().clickable { elegir(cli) }
                                .padding(horizontal = 8.dp, vertical = 6.dp)
                        ) {
                            Text(cli.nombre, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A), fontSize = 14.sp)
                            Text("${cli.tipoDocumento}: ${cli.documento}", color = Color(0xFF64748B), fontSize = 12.sp)
                        }
                    }
                }
                // Closing does not change the selected client.
                TextButton(onClick = { showClienteDialog.value = false }, modifier = Modifier.align(Alignment.End)) { Text("Cerrar") }
            }
        }
    }
}
