package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.util.BarcodeGunManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The barcode gun's work on Venta. A scan while the client picker is open is left to the picker;
 * otherwise the scan closes the search and barcode dialogs (the gun's keystrokes may have gone
 * into their fields), goes to the POS tab and adds the product: from the loaded products, else
 * from GET buscar-barra (then cached for offline use). Outside cotización mode a product without
 * stock is refused, as the catalog's SIN STOCK does. Unknown codes set orderErrorMessage.
 */
internal fun procesarCodigoBarrasPistola(
    syncManager: OfflineSyncManager,
    context: Context,
    coroutineScope: CoroutineScope,
    showSearchDialog: MutableState<Boolean>,
    showBarcodeDialog: MutableState<Boolean>,
    showClienteDialog: MutableState<Boolean>,
    productos: MutableState<List<ProductoDto>>,
    isCotizacionMode: MutableState<Boolean>,
    orderErrorMessage: MutableState<String?>,
    cartItems: MutableState<List<CartItem>>,
    // The loaded products already carry this almacén's stock, and buscar-barra takes no almacén.
    @Suppress("UNUSED_PARAMETER") selectedAlmacenId: MutableState<Int>,
    currentTab: MutableState<VendorNavTab>,
    apiService: ApiService,
    token: String,
    scannedCode: String
) {
    if (showClienteDialog.value) return
    val code = BarcodeGunManager.sanitizeBarcode(scannedCode)
    if (code.isBlank()) return
    showSearchDialog.value = false
    showBarcodeDialog.value = false
    currentTab.value = VendorNavTab.POS

    val agregar = { producto: ProductoDto ->
        if (!isCotizacionMode.value && producto.stockDisponible <= 0.0) {
            orderErrorMessage.value = "Sin stock: ${producto.nombre}"
        } else {
            agregarProductoEscaneado(cartItems, producto, code)
            Toast.makeText(context, "Agregado: ${producto.nombre}", Toast.LENGTH_SHORT).show()
        }
    }
    val local = BarcodeGunManager.findProductLocally(productos.value, code)
    if (local != null) {
        agregar(local)
        return
    }
    coroutineScope.launch {
        try {
            val result = buscarCodigoEnServidor(apiService, token, code)
            val producto = result.producto
            if (producto == null) {
                orderErrorMessage.value = result.mensaje
                return@launch
            }
            syncManager.cacheProducto(producto)
            if (productos.value.none { it.id == producto.id }) productos.value = productos.value + producto
            agregar(producto)
        } catch (e: Exception) {
            orderErrorMessage.value = "Código $code no está en el catálogo cargado y no hay conexión para buscarlo"
        }
    }
}
