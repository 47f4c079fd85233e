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
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.ui.components.VentaEmptyState
import java.util.Date

/**
 * Pantalla principal del vendedor: POS con tickets en espera, y las pestañas de ruta, clientes,
 * cartera, cuadre, ventas y cotizaciones. The state lives here as MutableState objects that the
 * fragments (top bar, drawer, bottom bar, tab bodies, dialogs) read and write directly.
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
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val snackbarHostState = remember { SnackbarHostState() }
    val apiService = RetrofitClient.apiService
    val token = authManager.getBearerToken() ?: ""
    val syncManager = remember { OfflineSyncManager(context) }
    // The stand-in for walk-in sales: VentaPrincipalClienteContent recognises id 28 as generic.
    val clienteGenerico = remember { ClienteDto(id = 28, nombre = "CLIENTE VARIOS", documento = "00000001") }

    val currentTab = remember { mutableStateOf(VendorNavTab.POS) }
    val clienteSeleccionado = remember { mutableStateOf<ClienteDto?>(null) }
    val cartItems = remember { mutableStateOf<List<CartItem>>(emptyList()) }
    val productos = remember { mutableStateOf<List<ProductoDto>>(emptyList()) }
    val clientes = remember { mutableStateOf<List<ClienteDto>>(emptyList()) }
    val isCotizacionMode = remember { mutableStateOf(false) }

    val showClienteDialog = remember { mutableStateOf(false) }
    val showNeedClientAlert = remember { mutableStateOf(false) }
    val showSearchDialog = remember { mutableStateOf(false) }
    val showBarcodeDialog = remember { mutableStateOf(false) }
    val showNotaVentaModal = remember { mutableStateOf(false) }
    val showTecladoDialog = remember { mutableStateOf(false) }
    val showDeleteSaleConfirmDialog = remember { mutableStateOf(false) }
    val showPrinterConfigModal = remember { mutableStateOf(false) }
    val tecladoTargetItemIndex = remember { mutableStateOf(-1) }
    val tecladoIsPriceMode = remember { mutableStateOf(false) }
    val itemToDeleteIndex = remember { mutableStateOf<Int?>(null) }
    val itemIndexForUnitChange = remember { mutableStateOf<Int?>(null) }

    val orderErrorMessage = remember { mutableStateOf<String?>(null) }
    val orderSuccessMessage = remember { mutableStateOf<String?>(null) }
    val isSubmittingOrder = remember { mutableStateOf(false) }
    val condicionPago = remember { mutableStateOf("contado") }
    val diasCredito = remember { mutableStateOf(7) }
    val diasCreditoInput = remember { mutableStateOf("7") }
    val observacion = remember { mutableStateOf("") }
    val medioPagoSeleccionado = remember { mutableStateOf("efectivo") }
    val montoRecibidoEfectivoInput = remember { mutableStateOf("") }
    val referenciaPagoInput = remember { mutableStateOf("") }
    val montoEfectivoMixtoInput = remember { mutableStateOf("") }
    val montoDigitalMixtoInput = remember { mutableStateOf("") }
    val referenciaDigitalMixtoInput = remember { mutableStateOf("") }
    val editingPedidoId = remember { mutableStateOf<Int?>(null) }
    val editingPedidoCodigo = remember { mutableStateOf<String?>(null) }
    val editingOfflineCode = remember { mutableStateOf<String?>(null) }

    val selectedAlmacenId = remember { mutableStateOf(1) }
    val isLoadingStockByAlmacen = remember { mutableStateOf(false) }
    val ticketPreviewData = remember { mutableStateOf<TicketPrintData?>(null) }
    // Parked tickets: each number keeps its own client and cart while another one is active.
    val ticketsData = remember { mutableStateOf<Map<Int, Pair<ClienteDto?, List<CartItem>>>>(emptyMap()) }
    val activeTicketId = remember { mutableStateOf(1) }
    val ticketToDelete = remember { mutableStateOf<Int?>(null) }

    val isSyncing = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val pendingOfflineOrdersCount = remember { mutableStateOf(0) }
    val lastSyncDate = remember { mutableStateOf<Date?>(null) }
    val diaActual = remember { mutableStateOf("") }
    val totalClientesHoy = remember { mutableStateOf(0) }
    val totalDeudaRuta = remember { mutableStateOf(0.0) }
    val refreshCarteraTrigger = remember { mutableStateOf(0) }
    val refreshCuadreTrigger = remember { mutableStateOf(0) }
    val refreshVentasTrigger = remember { mutableStateOf(0) }
    val barcodeInput = remember { mutableStateOf("") }
    val isSearchingBarcode = remember { mutableStateOf(false) }

    val totalMonto = cartItems.value.sumOf { it.subtotal }
    val subtotalSinIgv = totalMonto / 1.18
    val igv = totalMonto - subtotalSinIgv

    // Carga inicial: catálogo y clientes (caché si no hay servidor) y la cola offline.
    LaunchedEffect(Unit) {
        isLoading.value = true
        pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
        cargarProductosVenta(apiService, token, syncManager, productos)
        cargarClientesVenta(apiService, token, syncManager, clientes, diaActual, totalClientesHoy, totalDeudaRuta)
        isLoading.value = false
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                Column(Modifier.verticalScroll(rememberScrollState())) {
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
            Box(Modifier.fillMaxSize().padding(padding)) {
                when (currentTab.value) {
                    VendorNavTab.POS -> Column {
                        VentaPosCabecera(clienteGenerico, ticketsData, activeTicketId, clienteSeleccionado, cartItems, ticketToDelete, showDeleteSaleConfirmDialog, showClienteDialog, context)
                        if (cartItems.value.isEmpty()) {
                            VentaEmptyState(
                                onSearchCatalogClick = { if (clienteSeleccionado.value == null) showNeedClientAlert.value = true else showSearchDialog.value = true },
                                onBarcodeScanClick = { showBarcodeDialog.value = true }
                            )
                        }
                        if (cartItems.value.isNotEmpty()) VentaPosCarrito(cartItems, isCotizacionMode, tecladoTargetItemIndex, tecladoIsPriceMode, showTecladoDialog, itemToDeleteIndex, orderErrorMessage, itemIndexForUnitChange)
                    }
                    VendorNavTab.DASHBOARD -> {}
                    VendorNavTab.CLIENTES -> {}
                    VendorNavTab.VENTAS -> {}
                    VendorNavTab.CARTERA -> {}
                    VendorNavTab.CUADRE -> {}
                    VendorNavTab.COTIZACIONES -> {}
                }
            }
        }
    }
}
