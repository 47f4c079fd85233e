/*
 * Adapts ML Kit barcode results into a single callback: the handler is itself a function of a
 * barcode list, so it can be passed wherever a (List<Barcode>) -> Unit listener is expected. It
 * forwards the chosen code, along with its captured scope, product list, backend access and
 * Compose state holders, to handleDetectedCode.
 */
package com.evbebex.vendedor.ui.components

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ProductoDto
import com.google.mlkit.vision.barcode.common.Barcode

internal class BarcodeDetectionHandler(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val isProcessing: androidx.compose.runtime.MutableState<Boolean>,
    private val productos: List<ProductoDto>,
    private val onProductFound: (ProductoDto) -> Unit,
    private val apiService: ApiService,
    private val token: String,
    private val syncManager: OfflineSyncManager,
    private val errorMessage: androidx.compose.runtime.MutableState<String?>,
    private val context: android.content.Context,
    private val isSearchingBackend: androidx.compose.runtime.MutableState<Boolean>,
    private val searchingCode: androidx.compose.runtime.MutableState<String?>
) : (List<Barcode>) -> Unit {
    override fun invoke(barcodes: List<Barcode>) {
        // Only the first barcode with a non-blank value is handled
        barcodes.forEach { barcode ->
            barcode.rawValue?.takeIf { it.isNotBlank() }?.let { barcodeValue ->
                handleDetectedCode(
                    coroutineScope, isProcessing, productos, onProductFound,
                    apiService, token, syncManager, errorMessage, context,
                    isSearchingBackend, searchingCode, barcodeValue
                )
                // Returning from invoke here ends the forEach, so a frame holding several barcodes
                // starts only one lookup. A list in which every rawValue is null or blank does
                // nothing.
                return
            }
        }
    }
}
