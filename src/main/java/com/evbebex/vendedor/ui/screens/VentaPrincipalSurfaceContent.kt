/*
 * Renders the coloured header strip of the sales module as a callable composable, and emits
 * nothing when the current tab is COTIZACIONES. It holds the current tab, the cart total, the
 * generic client, the drawer state and every sync, cart, client, dialog and refresh-trigger state,
 * and passes each one unchanged to VentaPrincipalTopBarRow inside a Surface. Because
 * currentTabState is read during composition, moving to or away from the quotation tab adds or
 * removes the header on the next recomposition. totalMonto and clienteGenerico are plain values
 * fixed at construction, so showing a different total or client needs a new instance.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto

import java.util.Date

import kotlinx.coroutines.CoroutineScope

/**
 * Contenido del [Surface] del módulo de Ventas; no se muestra en la pestaña de cotizaciones.
 */
internal class VentaPrincipalSurfaceContent(
    private val currentTabState: MutableState<VendorNavTab>,
    private val totalMonto: Double,
    private val clienteGenerico: ClienteDto,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val isSyncingState: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val syncManager: OfflineSyncManager,
    private val context: Context,
    private val diaActualState: MutableState<String>,
    private val totalClientesHoyState: MutableState<Int>,
    private val totalDeudaRutaState: MutableState<Double>,
    private val productosState: MutableState<List<ProductoDto>>,
    private val cartItemsState: MutableState<List<CartItem>>,
    private val clientesState: MutableState<List<ClienteDto>>,
    private val clienteSeleccionadoState: MutableState<ClienteDto?>,
    private val pendingOfflineOrdersCountState: MutableState<Int>,
    private val lastSyncDateState: MutableState<Date?>,
    private val isLoadingState: MutableState<Boolean>,
    private val showSearchDialogState: MutableState<Boolean>,
    private val showBarcodeDialogState: MutableState<Boolean>,
    private val refreshCarteraTriggerState: MutableState<Int>,
    private val refreshCuadreTriggerState: MutableState<Int>,
    private val refreshVentasTriggerState: MutableState<Int>,
) {

    @Composable
    operator fun invoke() {
        // Example: with the tab set to COTIZACIONES the condition is false and no Surface is
        // emitted at all; with any other tab the bar is shown.
        if (currentTabState.value != VendorNavTab.COTIZACIONES) {
            // A shadow elevation of 3 dp draws a shadow under the bar, setting it apart from the
            // content below.
            Surface(
                color    = Color(0xFF00897B),
                shadowElevation = 3.dp,
            ) {
                // These 25 arguments are positional and follow VentaPrincipalTopBarRow's parameter
                // order, not this class's: currentTabState comes third here but first in the
                // constructor. Several neighbours share a type, such as the three Int refresh
                // triggers, so a swap would still compile while wiring the wrong state.
                VentaPrincipalTopBarRow(
                    totalMonto,
                    clienteGenerico,
                    currentTabState,
                    coroutineScope,
                    drawerState,
                    isSyncingState,
                    apiService,
                    token,
                    syncManager,
                    context,
                    diaActualState,
                    totalClientesHoyState,
                    totalDeudaRutaState,
                    productosState,
                    cartItemsState,
                    clientesState,
                    clienteSeleccionadoState,
                    pendingOfflineOrdersCountState,
                    lastSyncDateState,
                    isLoadingState,
                    showSearchDialogState,
                    showBarcodeDialogState,
                    refreshCarteraTriggerState,
                    refreshCuadreTriggerState,
                    refreshVentasTriggerState,
                )
            }
        }
    }
}
