package com.evbebex.vendedor.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.screens.buscarCodigoEnServidor
import com.evbebex.vendedor.util.BarcodeGunManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A code the camera read. The analyzer reports the same code on many frames, so isProcessing
 * lets one code through at a time and stays set for a moment after each outcome. Lookup order is
 * the gun's: the loaded products, then GET buscar-barra (a hit is cached for offline use).
 */
internal fun handleDetectedCode(
    coroutineScope: CoroutineScope,
    isProcessing: MutableState<Boolean>,
    productos: List<ProductoDto>,
    onProductFound: (ProductoDto) -> Unit,
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    errorMessage: MutableState<String?>,
    context: Context,
    isSearchingBackend: MutableState<Boolean>,
    searchingCode: MutableState<String?>,
    barcodeValue: String
) {
    if (isProcessing.value) return
    isProcessing.value = true
    val code = BarcodeGunManager.sanitizeBarcode(barcodeValue)
    coroutineScope.launch {
        val local = BarcodeGunManager.findProductLocally(productos, code)
        if (local != null) {
            errorMessage.value = null
            onProductFound(local)
        } else {
            isSearchingBackend.value = true
            searchingCode.value = code
            try {
                val result = buscarCodigoEnServidor(apiService, token, code)
                val producto = result.producto
                if (producto != null) {
                    syncManager.cacheProducto(producto)
                    errorMessage.value = null
                    onProductFound(producto)
                } else {
                    errorMessage.value = result.mensaje
                }
            } catch (e: Exception) {
                errorMessage.value = "Sin conexión: no se pudo buscar el código $code"
                Toast.makeText(context, "Sin conexión", Toast.LENGTH_SHORT).show()
            } finally {
                isSearchingBackend.value = false
                searchingCode.value = null
            }
        }
        delay(1500)
        isProcessing.value = false
    }
}
