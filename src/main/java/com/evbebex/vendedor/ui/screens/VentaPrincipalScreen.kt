/*
 * Keeps the whole sale (client, cart, parked tickets, payment inputs, edit markers, sync counters
 * and dialog flags) in remembered state and hands the same objects to every part, so one state
 * object, not a copy, is what both writers and readers use. On first composition it loads the
 * offline queue count, then products, then clients. A handed-over pedido is then loaded into the
 * cart, and a barcode gun listener is active while the screen is shown. The cart total and its IGV
 * split are recomputed on each recomposition and passed down as plain numbers. Dialogs drawn after
 * the drawer appear or close as their flags change.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.ui.components.PrinterConfigDialog
import com.evbebex.vendedor.ui.components.RealBarcodeScannerDialog
import com.evbebex.vendedor.ui.components.VentaEmptyState
import com.evbebex.vendedor.util.BarcodeGunManager
import java.util.Date
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material3.Card
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.unit.dp
import com.evbebex.vendedor.ui.components.TicketPreviewDialog

/**
 * Pantalla principal del vendedor: POS con tickets en espera, y las pestañas de ruta, clientes,
 * cartera, cuadre, ventas y cotizaciones. The state lives here as MutableState objects that the
 * parts (top bar, drawer, bottom bar, tab bodies, dialogs) read and write directly.
 */
@Composable
fun VentaPrincipalScreen(
    authManager: AuthManager,
    onNavigateToMisPedidos: () -> Unit,
    onLogout: () -> Unit,
    orderToEdit: PedidoResumenDto?,
    onEditFinished: () -> Unit,
    onNavigateToMiDia: () -> Unit = {},
) {
    // The Context from the composition, handed to loaders, actions and dialogs that need one.
    val context = LocalContext.current
    // Launched work resumes on the main thread after each call (toasts, navigation), whatever thread
    // the HTTP client answers on.
    val coroutineScope = rememberCoroutineScope { Dispatchers.Main }
    // One drawer state is given to both the drawer content and the top bar, so either can open or
    // close the same drawer.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val snackbarHostState = remember { SnackbarHostState() }
    // Read on every recomposition rather than remembered; every network helper below receives this
    // same service with the token.
    val apiService = RetrofitClient.apiService
    // Falls back to "" when no bearer token is stored, so every call site gets a non-null String.
    val token = authManager.getBearerToken() ?: ""
    // Remembered so the loaders, the sale actions and the sync rows all work with one manager
    // instance across recompositions.
    val syncManager = remember { OfflineSyncManager(context) }
    // The stand-in for walk-in sales: VentaPrincipalClienteContent recognises id 28 as generic.
    val clienteGenerico = remember { ClienteDto(id = 28, nombre = "CLIENTE VARIOS", documento = "00000001") }

    // Starts on the point-of-sale tab; the when block further down shows the body for whatever
    // this holds.
    val currentTab = remember { mutableStateOf(VendorNavTab.POS) }
    val clienteSeleccionado = remember { mutableStateOf<ClienteDto?>(null) }
    val cartItems = remember { mutableStateOf<List<CartItem>>(emptyList()) }
    val productos = remember { mutableStateOf<List<ProductoDto>>(emptyList()) }
    val clientes = remember { mutableStateOf<List<ClienteDto>>(emptyList()) }
    // Passed to the cart, the barcode handlers, the modal and the Cotizaciones tab, which all read
    // the same flag.
    val isCotizacionMode = remember { mutableStateOf(false) }

    // Each show flag below drives one dialog; setting it true shows the dialog on the next
    // recomposition, and the dialog's dismiss path sets it back.
    val showClienteDialog = remember { mutableStateOf(false) }
    val showNeedClientAlert = remember { mutableStateOf(false) }
    val showSearchDialog = remember { mutableStateOf(false) }
    val showBarcodeDialog = remember { mutableStateOf(false) }
    val showNotaVentaModal = remember { mutableStateOf(false) }
    val showTecladoDialog = remember { mutableStateOf(false) }
    val showDeleteSaleConfirmDialog = remember { mutableStateOf(false) }
    val showPrinterConfigModal = remember { mutableStateOf(false) }
    // Starts at -1, which is not a valid cart index, until the cart picks an item for the numeric
    // keypad.
    val tecladoTargetItemIndex = remember { mutableStateOf(-1) }
    // Tells the keypad whether it edits the targeted item's price rather than its quantity.
    val tecladoIsPriceMode = remember { mutableStateOf(false) }
    // Null means no deletion is pending; otherwise it holds the cart index chosen for deletion.
    val itemToDeleteIndex = remember { mutableStateOf<Int?>(null) }
    val itemIndexForUnitChange = remember { mutableStateOf<Int?>(null) }

    // A non-null value opens the error AlertDialog at the end of this function until
    // ClearOrderErrorAction clears it.
    val orderErrorMessage = remember { mutableStateOf<String?>(null) }
    val orderSuccessMessage = remember { mutableStateOf<String?>(null) }
    // Shared by the bottom bar and the modal while an order is being sent.
    val isSubmittingOrder = remember { mutableStateOf(false) }
    // Cash sale by default; the nota de venta builder reads this together with the credit days
    // below.
    val condicionPago = remember { mutableStateOf("contado") }
    // The number and its text field both start at 7, so they agree before the user types anything.
    val diasCredito = remember { mutableStateOf(7) }
    val diasCreditoInput = remember { mutableStateOf("7") }
    val observacion = remember { mutableStateOf("") }
    // "efectivo" by default; the cash, mixed and reference inputs that follow are all read against
    // this choice when the sale is checked and built.
    val medioPagoSeleccionado = remember { mutableStateOf("efectivo") }
    val montoRecibidoEfectivoInput = remember { mutableStateOf("") }
    val referenciaPagoInput = remember { mutableStateOf("") }
    val montoEfectivoMixtoInput = remember { mutableStateOf("") }
    val montoDigitalMixtoInput = remember { mutableStateOf("") }
    val referenciaDigitalMixtoInput = remember { mutableStateOf("") }
    // Only the modal reads the digital channel of a mixed payment; it starts as "yape_plin".
    val canalDigitalMixto = remember { mutableStateOf("yape_plin") }
    // These three markers say what is being edited: a server pedido (id and code) or an offline
    // order (its queue code). While all are null, the sale is a new one.
    val editingPedidoId = remember { mutableStateOf<Int?>(null) }
    val editingPedidoCodigo = remember { mutableStateOf<String?>(null) }
    val editingOfflineCode = remember { mutableStateOf<String?>(null) }

    // Starts at 1; the barcode listener and the modal read it.
    val selectedAlmacenId = remember { mutableStateOf(1) }
    val isLoadingStockByAlmacen = remember { mutableStateOf(false) }
    // A non-null ticket opens TicketPreviewDialog; both of its buttons null it and reset the sale.
    val ticketPreviewData = remember { mutableStateOf<TicketPrintData?>(null) }
    // Parked tickets: each number keeps its own client and cart while another one is active.
    val ticketsData = remember { mutableStateOf<Map<Int, Pair<ClienteDto?, List<CartItem>>>>(mapOf(1 to (null to emptyList()))) }
    // Starts at 1, the only key in the initial ticketsData map, so the active ticket always has an
    // entry at start.
    val activeTicketId = remember { mutableStateOf(1) }
    // Null until a parked ticket is picked for deletion behind the confirmation dialog.
    val ticketToDelete = remember { mutableStateOf<Int?>(null) }

    val isSyncing = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    // Read from the queue on first load and handed to the actions that queue or sync orders; above
    // 0 it shows the pending row on the POS tab.
    val pendingOfflineOrdersCount = remember { mutableStateOf(0) }
    val lastSyncDate = remember { mutableStateOf<Date?>(null) }
    val diaActual = remember { mutableStateOf("") }
    val totalClientesHoy = remember { mutableStateOf(0) }
    val totalDeudaRuta = remember { mutableStateOf(0.0) }
    // These counters are shared between the top bar and the Cartera, Cuadre and Ventas tabs, which
    // receive the same state objects.
    val refreshCarteraTrigger = remember { mutableStateOf(0) }
    val refreshCuadreTrigger = remember { mutableStateOf(0) }
    val refreshVentasTrigger = remember { mutableStateOf(0) }
    val barcodeInput = remember { mutableStateOf("") }
    val isSearchingBarcode = remember { mutableStateOf(false) }
    // Set by the empty-cart scan button and by the barcode dialog's camera option; it opens
    // RealBarcodeScannerDialog.
    val showCameraScanner = remember { mutableStateOf(false) }

    // Recomputed from the cart on each recomposition, so it always matches the current items.
    val totalMonto = cartItems.value.sumOf { it.subtotal }
    // The total is treated as IGV-inclusive: a cart of 70.80 plus 47.20 gives 118.00, so this is
    // 100.00 and igv below is 18.00.
    val subtotalSinIgv = totalMonto / 1.18
    val igv = totalMonto - subtotalSinIgv

    // Carga inicial: catálogo y clientes (caché si no hay servidor) y la cola offline.
    LaunchedEffect(Unit) {
        // Set before the loads and cleared after them, so isLoading covers the whole first load.
        isLoading.value = true
        // Read before the network loads, so the pending row can appear while the catalog is still
        // loading.
        pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
        // Products load before clients; the two calls run one after the other in this coroutine.
        cargarProductosVenta(apiService, token, syncManager, productos)
        cargarClientesVenta(apiService, token, syncManager, clientes, diaActual, totalClientesHoy, totalDeudaRuta)
        isLoading.value = false
    }

    // Mis Pedidos hands a pedido over for editing: it goes into the cart (cached catalog and clients
    // while the first load is still running), then MainActivity forgets it.
    LaunchedEffect(orderToEdit) {
        // Keyed on orderToEdit, so the block runs each time a different pedido arrives; null does
        // nothing.
        orderToEdit?.let {
            // The three edit markers go in as well, so the modal and EditModeHeader know which
            // pedido or offline order is being edited.
            cargarPedidoParaEditar(it, productos.value.ifEmpty { syncManager.getCachedProductos() }, clientes.value.ifEmpty { syncManager.getCachedClientes() },
                cartItems, clienteSeleccionado, condicionPago, diasCredito, diasCreditoInput, observacion, editingPedidoId, editingPedidoCodigo, editingOfflineCode)
            // Switches to the POS tab so the loaded cart is on screen whatever tab was open.
            currentTab.value = VendorNavTab.POS
            // Called only after the cart is filled; the key then changes to whatever the caller
            // passes next.
            onEditFinished()
        }
    }

    // The emit's success message (nota de venta or cotización), until the next sale resets it.
    LaunchedEffect(orderSuccessMessage.value) { orderSuccessMessage.value?.let { snackbarHostState.showSnackbar(it) } }

    // Barcode gun: scans reach this screen only while it is shown.
    DisposableEffect(Unit) {
        // With the Unit key the listener is set once; it captures remembered state objects, so
        // later scans still see the current cart, tab and client.
        BarcodeGunManager.setListener(BarcodeScannedAction(syncManager, context, coroutineScope, showSearchDialog, showBarcodeDialog,
            showClienteDialog, productos, isCotizacionMode, orderErrorMessage, cartItems, selectedAlmacenId, currentTab, apiService, token))
        // Compose runs this DisposableEffectResult when the screen leaves composition.
        BarcodeGunDisposable()
    }

    // The drawer wraps the Scaffold, so opening it covers the bars and the tab bodies.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // Lets the drawer content scroll when it is taller than the screen.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Receives the sync and client state as well as onLogout, so the drawer can
                    // change the same values the POS uses.
                    VentaPrincipalDrawerContent(
                        authManager, currentTab, coroutineScope, clienteSeleccionado, showClienteDialog, drawerState,
                        clientes, pendingOfflineOrdersCount, isSyncing, apiService, token, syncManager, context,
                        diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems, lastSyncDate, isLoading,
                        showPrinterConfigModal, onLogout
                    )
                }
            }
        }
    ) {
        // The top bar is built and then invoked at once; the bottom bar gets the totals and
        // payment state it passes on to the sale actions.
        Scaffold(
            topBar = {
                VentaPrincipalSurfaceContent(
                    currentTab, totalMonto, clienteGenerico, coroutineScope, drawerState, isSyncing, apiService,
                    token, syncManager, context, diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems,
                    clientes, clienteSeleccionado, pendingOfflineOrdersCount, lastSyncDate, isLoading,
                    showSearchDialog, showBarcodeDialog, refreshCarteraTrigger, refreshCuadreTrigger,
                    refreshVentasTrigger
                )()
            },
            bottomBar = {
                VentaPrincipalBottomBarContent(
                    currentTab, cartItems, isCotizacionMode, context, coroutineScope, clienteSeleccionado,
                    isSubmittingOrder, apiService, token, observacion, showNotaVentaModal, orderSuccessMessage,
                    editingPedidoCodigo, totalMonto, activeTicketId, ticketToDelete, showDeleteSaleConfirmDialog,
                    syncManager, authManager, subtotalSinIgv, igv, clienteGenerico, showClienteDialog, condicionPago,
                    orderErrorMessage, diasCreditoInput, diasCredito, editingOfflineCode, medioPagoSeleccionado,
                    referenciaDigitalMixtoInput, referenciaPagoInput, montoRecibidoEfectivoInput,
                    montoEfectivoMixtoInput, montoDigitalMixtoInput, ticketPreviewData, editingPedidoId,
                    pendingOfflineOrdersCount
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { padding ->
            VentaPosDialogos(
                context, coroutineScope, apiService, token, clienteGenerico, currentTab, clientes, clienteSeleccionado, cartItems,
                productos, isCotizacionMode, showClienteDialog, showNeedClientAlert, showSearchDialog, showTecladoDialog,
                showDeleteSaleConfirmDialog, tecladoTargetItemIndex, tecladoIsPriceMode, itemToDeleteIndex, orderErrorMessage,
                selectedAlmacenId, isLoadingStockByAlmacen, ticketsData, activeTicketId, ticketToDelete, editingPedidoId,
                editingPedidoCodigo, editingOfflineCode
            )
            // The Scaffold padding keeps the tab bodies clear of the top and bottom bars.
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Only one tab body is composed at a time; leaving a tab removes its composables,
                // while the state stays here.
                when (currentTab.value) {
                    VendorNavTab.POS -> Column {
                        // The pending-orders row appears only while the offline queue holds at
                        // least one order.
                        if (pendingOfflineOrdersCount.value > 0) {
                            PendingOrdersRowContent(
                                pendingOfflineOrdersCount, isSyncing, coroutineScope, syncManager, apiService, token,
                                context, diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems, clientes,
                                clienteSeleccionado, lastSyncDate, isLoading
                            )()
                        }
                        // The header between parked tickets and the client, shown above the cart
                        // on every POS frame.
                        VentaPosCabecera(clienteGenerico, ticketsData, activeTicketId, clienteSeleccionado, cartItems, ticketToDelete, showDeleteSaleConfirmDialog, showClienteDialog, context)
                        // Shown only while a server pedido is being edited; it gets the offline
                        // code and the cart as well.
                        if (editingPedidoCodigo.value != null) EditModeHeader(editingPedidoCodigo, editingPedidoId, editingOfflineCode, cartItems)
                        // This condition and the one below are opposites, so exactly one of the
                        // empty state and the cart is shown.
                        if (cartItems.value.isEmpty()) {
                            // Searching the catalog needs a client first and raises
                            // showNeedClientAlert otherwise; the camera scan opens with no client
                            // check.
                            VentaEmptyState(
                                onSearchCatalogClick = { if (clienteSeleccionado.value == null) showNeedClientAlert.value = true else showSearchDialog.value = true },
                                onBarcodeScanClick = { showCameraScanner.value = true }
                            )
                        }
                        // The cart edits items through the keypad, deletion and unit-change state
                        // declared above.
                        if (cartItems.value.isNotEmpty()) VentaPosCarrito(cartItems, isCotizacionMode, tecladoTargetItemIndex, tecladoIsPriceMode, showTecladoDialog, itemToDeleteIndex, orderErrorMessage, itemIndexForUnitChange)
                    }
                    // The dashboard is the only tab that gets the two navigation callbacks to
                    // leave this screen.
                    VendorNavTab.DASHBOARD -> VentaDashboardTab(
                        currentTab, coroutineScope, syncManager, apiService, token, context, isSyncing,
                        pendingOfflineOrdersCount, diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems,
                        clientes, clienteSeleccionado, lastSyncDate, isLoading, onNavigateToMiDia, onNavigateToMisPedidos
                    )
                    // Clients can set clienteSeleccionado and currentTab directly, so picking a
                    // client here can move the seller back to the sale.
                    VendorNavTab.CLIENTES -> VentaClientesTab(clientes, context, clienteSeleccionado, currentTab, cartItems)
                    // Ventas gets the sync and auth managers and reloads through
                    // refreshVentasTrigger.
                    VendorNavTab.VENTAS -> VentaVentasTab(apiService, token, syncManager, authManager, context, refreshVentasTrigger)
                    // Cartera gets its own refresh trigger and currentTab through SelectCuadreTab.
                    VendorNavTab.CARTERA -> CarteraScreen(apiService, token, refreshCarteraTrigger, SelectCuadreTab(currentTab))
                    VendorNavTab.CUADRE -> MiCuadreScreen(apiService, token, refreshCuadreTrigger)
                    // A cotización can switch on cotización mode through
                    // ActivarModoCotizacionAction, and the trailing lambda returns to the POS tab.
                    VendorNavTab.COTIZACIONES -> CotizacionesScreen(apiService, token, ActivarModoCotizacionAction(context, isCotizacionMode, currentTab)) { currentTab.value = VendorNavTab.POS }
                }
            }
        }
    }

    // Drawn after the drawer, so the printer setup sits above everything; dismissing only clears
    // its flag.
    if (showPrinterConfigModal.value) PrinterConfigDialog(onDismiss = { showPrinterConfigModal.value = false })
    // Nota de venta: payment, then emit online or keep offline (NotaVentaModalContent).
    if (showNotaVentaModal.value) {
        // usePlatformDefaultWidth = false removes the platform width limit, so the Card below can
        // take 95% of the screen width.
        Dialog(onDismissRequest = CloseNotaVentaModalAction(showNotaVentaModal), properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The modal scrolls because the payment form, totals and buttons can be taller than
            // the screen.
            Card(Modifier.fillMaxWidth(0.95f).verticalScroll(rememberScrollState()), shape = RoundedCornerShape(20.dp), content = @OptIn(ExperimentalMaterial3Api::class) NotaVentaModalContent(
                editingPedidoCodigo, showNotaVentaModal, clienteSeleccionado, showClienteDialog, condicionPago, diasCredito, diasCreditoInput,
                totalMonto, medioPagoSeleccionado, montoEfectivoMixtoInput, montoDigitalMixtoInput, montoRecibidoEfectivoInput, referenciaPagoInput,
                canalDigitalMixto, referenciaDigitalMixtoInput, subtotalSinIgv, igv, isSubmittingOrder, context, coroutineScope, cartItems,
                orderErrorMessage, apiService, token, authManager, syncManager, clienteGenerico, editingPedidoId, observacion, selectedAlmacenId,
                ticketPreviewData, editingOfflineCode, orderSuccessMessage, isSyncing, diaActual, totalClientesHoy,
                totalDeudaRuta, productos, clientes, pendingOfflineOrdersCount, lastSyncDate, isLoading, isCotizacionMode))
        }
    }
    // What the sale checks or the server refuses (stock, credit...): the sale stays as it was.
    orderErrorMessage.value?.let { mensaje ->
        AlertDialog(onDismissRequest = ClearOrderErrorAction(orderErrorMessage), icon = OrderErrorIcon.content,
            title = OrderErrorTitle.content, text = { Text(mensaje) },
            confirmButton = { TextButton(onClick = ClearOrderErrorAction(orderErrorMessage), content = EntendidoButtonLabel.content) })
    }
    // The ticket of the sale just emitted or queued; closing it or "Nueva venta" starts the next sale.
    ticketPreviewData.value?.let { ticket ->
        TicketPreviewDialog(ticket,
            onDismiss = { ticketPreviewData.value = null; ResetVentaAction(clienteGenerico, orderSuccessMessage, clienteSeleccionado, cartItems)() },
            onNuevaVenta = { ticketPreviewData.value = null; ResetVentaShowClienteAction(clienteGenerico, orderSuccessMessage, clienteSeleccionado, cartItems, showClienteDialog)() })
    }
    // The typed-barcode dialog; its last lambda closes it and opens the camera scanner, so only
    // one of the two is open.
    if (showBarcodeDialog.value) {
        // BarcodeScanAction gets the snackbar host as well as the cart, so a lookup can report
        // back and add the product in one step.
        BarcodeDialog(barcodeInput, isSearchingBarcode, BarcodeScanAction(barcodeInput, coroutineScope, isSearchingBarcode, apiService,
            token, snackbarHostState, productos, cartItems, showBarcodeDialog), DismissBarcodeDialog(showBarcodeDialog)
        ) { showBarcodeDialog.value = false; showCameraScanner.value = true }
    }
    // Opened either from the empty-cart button or from the barcode dialog.
    if (showCameraScanner.value) {
        // Gets a snapshot of the product list taken at this recomposition, plus the service, token
        // and sync manager.
        RealBarcodeScannerDialog({ showCameraScanner.value = false }, productos.value, apiService, token, syncManager) { producto ->
            showCameraScanner.value = false
            // The scanner is closed first, then the found product is added to the cart with null
            // as the third argument.
            agregarProductoEscaneado(cartItems, producto, null)
        }
    }
}
