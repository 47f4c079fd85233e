package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.util.BarcodeGunManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Typed code from the barcode dialog (Venta and Catálogo): the loaded products first, then the
 * server. A found product is added to the cart and the dialog closes with its input cleared; an
 * unknown code keeps the dialog open so the code can be corrected.
 */
internal fun handleBarcodeScan(
    coroutineScope: CoroutineScope,
    isSearchingBarcode: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    snackbarHostState: SnackbarHostState,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    showBarcodeDialog: MutableState<Boolean>,
    barcodeInput: MutableState<String>,
    codigo: String
) {
    val code = BarcodeGunManager.sanitizeBarcode(codigo)
    // A second tap while the server is still answering would add the product twice.
    if (isSearchingBarcode.value) return
    coroutineScope.launch {
        if (code.isBlank()) {
            snackbarHostState.showSnackbar("Ingrese un código de barras")
            return@launch
        }
        val local = BarcodeGunManager.findProductLocally(productos.value, code)
        val producto = local ?: try {
            isSearchingBarcode.value = true
            val result = buscarCodigoEnServidor(apiService, token, code)
            result.producto ?: run {
                isSearchingBarcode.value = false
                snackbarHostState.showSnackbar(result.mensaje)
                return@launch
            }
        } catch (e: Exception) {
            isSearchingBarcode.value = false
            snackbarHostState.showSnackbar("Sin conexión: no se pudo buscar el código $code")
            return@launch
        } finally {
            isSearchingBarcode.value = false
        }
        // Products found on the server join the loaded list, so the next scan is found locally.
        if (local == null && productos.value.none { it.id == producto.id }) productos.value = productos.value + producto
        agregarProductoEscaneado(cartItems, producto, code)
        barcodeInput.value = ""
        showBarcodeDialog.value = false
        snackbarHostState.showSnackbar("Agregado: ${producto.nombre}")
    }
}
