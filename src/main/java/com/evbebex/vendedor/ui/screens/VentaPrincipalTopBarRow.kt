/*
 * Builds the top bar row of the vendor's main sales screen, choosing its title and buttons from
 * the tab held in currentTab. Each click handler builds an action from a factory and calls it at
 * once with the trailing (). The composable itself only passes the shared MutableState holders
 * through and never assigns them. The POS branch shows the formatted total with sync, search and
 * barcode controls. The dashboard and clients branches each hand the same sixteen values to a sync
 * action, and the wallet, balance and sales branches pass integer refresh triggers to their
 * actions.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.components.TopBarBarcodeButton
import kotlinx.coroutines.CoroutineScope
import java.util.Date
import java.util.Locale

/**
 * Every MutableState parameter is owned by the caller and only forwarded here, so this row reads
 * currentTab.value and nothing else while composing.
 */
@Composable
fun VentaPrincipalTopBarRow(totalMonto: Double, clienteGenerico: ClienteDto, currentTab: MutableState<VendorNavTab>, coroutineScope: CoroutineScope, drawerState: DrawerState, isSyncing: MutableState<Boolean>, apiService: ApiService, token: String, syncManager: OfflineSyncManager, context: Context, diaActual: MutableState<String>, totalClientesHoy: MutableState<Int>, totalDeudaRuta: MutableState<Double>, productos: MutableState<List<ProductoDto>>, cartItems: MutableState<List<CartItem>>, clientes: MutableState<List<ClienteDto>>, clienteSeleccionado: MutableState<ClienteDto?>, pendingOfflineOrdersCount: MutableState<Int>, lastSyncDate: MutableState<Date?>, isLoading: MutableState<Boolean>, showSearchDialog: MutableState<Boolean>, showBarcodeDialog: MutableState<Boolean>, refreshCarteraTrigger: MutableState<Int>, refreshCuadreTrigger: MutableState<Int>, refreshVentasTrigger: MutableState<Int>) {
Row(
                    modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Secondary tabs show a back button; POS and dashboard open the drawer instead.
                    if (currentTab.value != VendorNavTab.POS && currentTab.value != VendorNavTab.DASHBOARD) {
                        // Only currentTab is handed to this factory, and the returned function is
                        // invoked inside the click lambda, not during composition.
                        IconButton(onClick = { PosTabSwitch(currentTab)() }) {
                            VolverAVentaIcon()
                        }
                    } else {
                        // The drawer state travels with a CoroutineScope because DrawerState's
                        // open and close are suspend functions in Material3 and cannot run
                        // directly in a click callback.
                        IconButton(onClick = { OpenDrawerAction(coroutineScope, drawerState)() }) {
                            MenuIcon()
                        }
                    }
                    // Tabs not matched below fall into the empty else branch, so they get only the
                    // leading back or menu button and no title.
                    when (currentTab.value) {
                        VendorNavTab.POS -> {
                            // Locale.US fixes the decimal separator as a dot whatever the device
                            // locale, and %.2f always gives two decimals, for example 1234.5
                            // becomes "1234.50".
                            val formatted = String.format(Locale.US, "%.2f", totalMonto)
                            // The font drops to 15sp once the formatted amount exceeds six
                            // characters: "999.99" has six and stays at 17sp, while "1234.50" has
                            // seven and shrinks. The weight with fill = false lets the single
                            // unwrapped line give up width, so the buttons after it keep their
                            // space.
                            Text(
                                text = "POS Tienda: S/ $formatted",
                                modifier = Modifier.weight(1f, fill = false),
                                color = Color.White,
                                fontSize = if (formatted.length > 6) 15.sp else 17.sp,
                                fontWeight = FontWeight.Bold,
                                softWrap = false,
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            // The factory receives all sixteen values it needs. Building the
                            // action inside onClick means each tap reads the states as they stand
                            // at that moment.
                            IconButton(
                                onClick = {
                                    SyncRefreshAction(
                                        coroutineScope, isSyncing, apiService, token, syncManager,
                                        context, diaActual, totalClientesHoy, totalDeudaRuta, productos,
                                        cartItems, clientes, clienteSeleccionado, pendingOfflineOrdersCount,
                                        lastSyncDate, isLoading
                                    )()
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                // The button content receives both the syncing flag and the
                                // pending offline order count, so what it draws can depend on
                                // either of them.
                                SyncButtonContent(isSyncing, pendingOfflineOrdersCount)
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                            // The chip shape is built on every recomposition of this branch and is
                            // used only by the Surface below.
                            val chipShape = RoundedCornerShape(8.dp)
                            // Surface's onClick overload makes the white chip clickable. Its
                            // action gets the generic client, the selected client state and the
                            // search dialog flag.
                            Surface(
                                onClick = { SelectGenericClientAction(clienteGenerico, clienteSeleccionado, showSearchDialog)() },
                                modifier = Modifier.height(34.dp),
                                shape = chipShape,
                                color = Color.White
                            ) {
                                BuscarChipContent()
                            }
                            Spacer(modifier = Modifier.width(6.dp))
                            // The barcode action gets the same three values as the chip action
                            // plus the barcode dialog flag.
                            TopBarBarcodeButton(
                                onClick = {
                                    SelectGenericClientOrOpenBarcodeAction(clienteGenerico, clienteSeleccionado, showSearchDialog, showBarcodeDialog)()
                                }
                            )
                        }
                        VendorNavTab.DASHBOARD -> {
                            // Plain tabs give the title weight(1f) with fill, which pushes their
                            // trailing buttons to the right edge.
                            Text(
                                text = "Dashboard de Ruta",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // This sync receives exactly the same arguments as the POS sync but
                            // goes through a separate factory, SyncNowAction.
                            IconButton(
                                onClick = {
                                    SyncNowAction(
                                        coroutineScope, isSyncing, apiService, token, syncManager, context,
                                        diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems,
                                        clientes, clienteSeleccionado, pendingOfflineOrdersCount, lastSyncDate,
                                        isLoading
                                    )()
                                }
                            ) {
                                // SyncIndicatorContent is called with isSyncing and its result is
                                // invoked at once inside the IconButton's content lambda.
                                SyncIndicatorContent(isSyncing)()
                            }
                        }
                        VendorNavTab.CLIENTES -> {
                            Text(
                                text = "Clientes y Rutas",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Like the dashboard, this tab passes the full sixteen-value set, here
                            // to ForceSyncAction.
                            IconButton(
                                onClick = {
                                    ForceSyncAction(
                                        coroutineScope, isSyncing, apiService, token, syncManager, context,
                                        diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems,
                                        clientes, clienteSeleccionado, pendingOfflineOrdersCount, lastSyncDate,
                                        isLoading
                                    )()
                                }
                            ) {
                                // This icon helper is called directly with the state rather than
                                // through a returned function.
                                syncIcon(isSyncing)
                            }
                        }
                        VendorNavTab.CARTERA -> {
                            Text(
                                text = "Cartera & Cobranzas",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Only the cartera trigger is passed to this action. Its name says it
                            // increments the trigger, which the row never reads.
                            IconButton(onClick = { IncrementCarteraTrigger(refreshCarteraTrigger)() }) {
                                ActualizarCarteraIcon()
                            }
                            // The wallet and balance tabs each carry a button that switches
                            // currentTab to the other, so the maintainer can move between them
                            // without the drawer.
                            IconButton(onClick = { SelectCuadreTab(currentTab)() }) {
                                MiCuadreIcon()
                            }
                        }
                        VendorNavTab.CUADRE -> {
                            Text(
                                text = "Mi Cuadre de Jornada",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // This mirrors the wallet branch, using the cuadre trigger instead.
                            IconButton(onClick = { IncrementCuadreTrigger(refreshCuadreTrigger)() }) {
                                ActualizarCuadreIcon()
                            }
                            // This factory is the counterpart of SelectCuadreTab in the wallet
                            // branch.
                            IconButton(onClick = { SelectCarteraTab(currentTab)() }) {
                                CarteraIcon()
                            }
                        }
                        VendorNavTab.VENTAS -> {
                            Text(
                                text = "Mis Ventas Emitidas",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            IconButton(onClick = { IncrementVentasTrigger(refreshVentasTrigger)() }) {
                                // This icon is drawn through a content member of
                                // ActualizarVentasIcon, unlike the function-style icons in the
                                // other branches.
                                ActualizarVentasIcon.content()
                            }
                        }
                        // The quotations tab shows only its title, with no trailing action.
                        VendorNavTab.COTIZACIONES -> {
                            Text(
                                text = "Cotizaciones / Proformas",
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        else -> {}
                    }
                }
}
