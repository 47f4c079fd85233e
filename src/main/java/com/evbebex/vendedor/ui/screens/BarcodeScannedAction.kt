/*
 * Wraps barcode handling as a (String) -> Unit object, so the scanner callback can be passed
 * around like a plain function while carrying the screen's state holders with it.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto

import kotlinx.coroutines.CoroutineScope

/**
 * Screen state is held as MutableState references, so each scan reads and writes the live values,
 * while token is a String fixed when the action is built.
 */
internal class BarcodeScannedAction(
    private val syncManager: OfflineSyncManager,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val showSearchDialog: MutableState<Boolean>,
    private val showBarcodeDialog: MutableState<Boolean>,
    private val showClienteDialog: MutableState<Boolean>,
    private val productos: MutableState<List<ProductoDto>>,
    private val isCotizacionMode: MutableState<Boolean>,
    private val orderErrorMessage: MutableState<String?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val selectedAlmacenId: MutableState<Int>,
    private val currentTab: MutableState<VendorNavTab>,
    private val apiService: ApiService,
    private val token: String
) : (String) -> Unit {
    override fun invoke(scannedCode: String) {
        // Passes every dependency in constructor order with the scanned code last, and this order
        // has to match the parameters of procesarCodigoBarrasPistola.
        procesarCodigoBarrasPistola(
            syncManager, context, coroutineScope, showSearchDialog, showBarcodeDialog,
            showClienteDialog, productos, isCotizacionMode, orderErrorMessage, cartItems,
            selectedAlmacenId, currentTab, apiService, token, scannedCode
        )
    }
}
