/*
 * Bundles the barcode screen's state holders, API service and token into a no-argument callback
 * that UI code can pass as a plain () -> Unit. Each invocation forwards all of them to
 * handleBarcodeScan, together with the code currently held in the input state.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto
import kotlinx.coroutines.CoroutineScope

internal class BarcodeScanAction(
    private val barcodeInput: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val isSearchingBarcode: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val snackbarHostState: SnackbarHostState,
    private val productos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>,
    private val showBarcodeDialog: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        // The code is read from barcodeInput when invoked, not when this object is built, so the
        // latest typed text is used. The state holder itself is also passed along, letting
        // handleBarcodeScan change the input.
        handleBarcodeScan(
            coroutineScope = coroutineScope,
            isSearchingBarcode = isSearchingBarcode,
            apiService = apiService,
            token = token,
            snackbarHostState = snackbarHostState,
            productos = productos,
            cartItems = cartItems,
            showBarcodeDialog = showBarcodeDialog,
            barcodeInput = barcodeInput,
            codigo = barcodeInputValue(barcodeInput)
        )
    }
}

private fun barcodeInputValue(barcodeInput: MutableState<String>): String = barcodeInput.value
