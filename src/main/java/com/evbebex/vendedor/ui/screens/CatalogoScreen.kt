/*
 * Shows the product catalog for one client and builds a cart from it. A one-shot effect fetches
 * products and categories from the server and caches the products locally; when the call throws,
 * it falls back to the cached products. A second effect rebuilds the visible list whenever the
 * query, the chosen category or the product list changes. All screen state lives in remembered
 * MutableState holders. The same holders go to the helper builders and actions (chips, list items,
 * top-bar actions, cart summary, barcode search), so a change written through any of them
 * recomposes this screen.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.CategoriaDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.components.RealBarcodeScannerDialog
import com.evbebex.vendedor.ui.theme.IndigoPrimary
import com.evbebex.vendedor.ui.theme.SlateBackground
import com.evbebex.vendedor.util.SearchUtils
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogoScreen(
    authManager: AuthManager,
    clienteId: Int,
    clienteNombre: String,
    onNavigateBack: () -> Unit,
    onNavigateToCarrito: (List<CartItem>) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Remembered so the sync manager is built once while the screen stays in composition, not on
    // every recomposition; the load effect and the camera scanner share this one instance.
    val syncManager = remember { OfflineSyncManager(context) }
    val apiService = RetrofitClient.apiService
    // Read on every recomposition; the same value goes to the product load, the barcode search and
    // the camera scanner.
    val token = authManager.getBearerToken() ?: ""

    // The full list as loaded; the filter effect, the barcode search and the camera scanner all
    // work from it.
    val productos = remember { mutableStateOf<List<ProductoDto>>(emptyList()) }
    val categorias = remember { mutableStateOf<List<CategoriaDto>>(emptyList()) }
    val selectedCategoriaId = remember { mutableStateOf<Int?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    // Filled only by the filter effect below; the list renders this holder, never productos
    // directly.
    val filteredProductos = remember { mutableStateOf<List<ProductoDto>>(emptyList()) }
    // Shared cart: the item builder, barcode search, scanner callback, top-bar actions and bottom
    // summary all receive this same holder.
    val cartItems = remember { mutableStateOf<List<CartItem>>(emptyList()) }
    // The typed-barcode dialog and the camera scanner show one at a time, because onCamara clears
    // this flag before raising the scanner's.
    val showBarcodeDialog = remember { mutableStateOf(false) }
    val showCameraScanner = remember { mutableStateOf(false) }
    val barcodeInput = remember { mutableStateOf("") }
    val isSearchingBarcode = remember { mutableStateOf(false) }
    // Starts true so the spinner covers the first frames, before the load effect has finished.
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }

    // The whole catalog is loaded once and filtered locally; the copy in SQLite serves when the
    // server cannot be reached.
    LaunchedEffect(Unit) {
        try {
            val response = apiService.getProductos(bearerToken = token)
            val body = response.body()
            // A null body fails the success == true check, so it takes the same error branch as an
            // unsuccessful HTTP response.
            if (response.isSuccessful && body?.success == true) {
                productos.value = body.productos
                categorias.value = body.categorias
                // The local cache is refreshed only from a successful load.
                syncManager.cacheProductos(body.productos)
            } else {
                error.value = "No se pudo cargar el catálogo"
            }
        } catch (e: Exception) {
            // Only a thrown exception reaches the cache; categorias stays empty on this path, so
            // the chip row has no categories offline.
            productos.value = syncManager.getCachedProductos()
            // The message is set in both cases: with cached products it reads as an offline
            // notice, and with none the list stays empty under the no-catalog note.
            error.value = if (productos.value.isEmpty()) "Sin conexión y sin catálogo en caché"
            else "Modo Offline: catálogo desde SQLite local"
        }
        // Reached after both the success path and the catch, so the spinner gives way with or
        // without data.
        isLoading.value = false
    }

    // Restarts whenever one of its three keys changes, so typing, picking a chip or the load
    // finishing each refilter the list.
    LaunchedEffect(searchQuery.value, selectedCategoriaId.value, productos.value) {
        val categoria = selectedCategoriaId.value
        // Category first, then search over that subset; a null category keeps every product.
        // Example: with category 3 chosen, only products whose categoriaId is 3 are passed to the
        // search.
        val enCategoria = productos.value.filter { categoria == null || it.categoriaId == categoria }
        filteredProductos.value = SearchUtils.filterAndSortProducts(searchQuery.value, enCategoria)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Catálogo", fontSize = 12.sp, color = Color.White)
                        Text(clienteNombre, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White, maxLines = 1)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White)
                    }
                },
                actions = { with(TopBarActions(showBarcodeDialog, cartItems, onNavigateToCarrito)) { Content() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = IndigoPrimary)
            )
        },
        bottomBar = {
            AnimatedVisibility(visible = cartItems.value.isNotEmpty()) {
                // Shown only while the cart has items; the summary gets the same cart holder and
                // navigation callback as the top-bar actions.
                with(CartSummaryContent(onNavigateToCarrito, cartItems)) { Content() }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = SlateBackground
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Each keystroke updates searchQuery, which restarts the filter effect.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                placeholder = { Text("Buscar producto...") },
                trailingIcon = { CatalogoSearchActions(searchQuery, showBarcodeDialog)() },
                singleLine = true
            )
            // The chip builder gets the selected-category holder, and changing it restarts the
            // filter effect.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = CategoriaChipsBuilder(selectedCategoriaId, categorias)
            )
            // Also shown above a loaded list when the products came from the cache, as the offline
            // notice.
            error.value?.let { Text(it, modifier = Modifier.padding(horizontal = 12.dp), color = Color.Gray, fontSize = 11.sp) }
            if (isLoading.value) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                // Renders filteredProductos, so a search with no matches shows an empty list
                // rather than the spinner.
                LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = CatalogoItemsBuilder(filteredProductos, cartItems)
                )
            }
        }
    }

    if (showBarcodeDialog.value) {
        // BarcodeScanAction is given the typed code, catalog, cart, snackbar and this dialog's own
        // flag.
        BarcodeDialog(
            barcodeInput = barcodeInput,
            isSearchingBarcode = isSearchingBarcode,
            onBuscar = BarcodeScanAction(
                barcodeInput, coroutineScope, isSearchingBarcode, apiService, token,
                snackbarHostState, productos, cartItems, showBarcodeDialog
            ),
            onDismiss = DismissBarcodeDialog(showBarcodeDialog),
            onCamara = {
                showBarcodeDialog.value = false
                showCameraScanner.value = true
            }
        )
    }
    if (showCameraScanner.value) {
        // On a match the scanner closes first, then the product goes into the cart and a snackbar
        // names it; showSnackbar suspends, so it runs in the screen's coroutine scope.
        RealBarcodeScannerDialog(
            onDismiss = { showCameraScanner.value = false },
            productos = productos.value,
            apiService = apiService,
            token = token,
            syncManager = syncManager,
            onProductFound = { producto ->
                showCameraScanner.value = false
                agregarProductoEscaneado(cartItems, producto, null)
                coroutineScope.launch { snackbarHostState.showSnackbar("Agregado: ${producto.nombre}") }
            }
        )
    }
}
