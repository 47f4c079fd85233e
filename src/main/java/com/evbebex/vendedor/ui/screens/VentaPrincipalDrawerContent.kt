/*
 * Builds the body of the vendor's navigation drawer: a header with the signed-in user's name,
 * seven items that switch the hoisted currentTab, and three action items for sync, printer
 * settings and logout. It keeps no state of its own. Every value it shows or changes arrives as a
 * MutableState owned by the caller, so each write here recomposes the caller's screen directly.
 * Each click launches a coroutine on the given coroutineScope because drawerState.close()
 * suspends. Tab items write the new tab before closing, while the action items close first and
 * then act.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.RequestQuote
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SyncProblem
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.theme.YhireTeal
import com.evbebex.vendedor.ui.theme.YhireTealDark
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared on ColumnScope, so it has to be called inside a Column, such as the drawer sheet, where
 * its children stack vertically. diaActual, totalClientesHoy, totalDeudaRuta, productos,
 * cartItems, lastSyncDate, isLoading, apiService, token and context are never read here; they are
 * only passed unchanged to performSync. isSyncing is read for the sync icon and also passed on.
 * showPrinterConfigModal is only ever set to true here, so the caller must reset it.
 */
@Composable
internal fun ColumnScope.VentaPrincipalDrawerContent(
    authManager: AuthManager,
    currentTab: MutableState<VendorNavTab>,
    coroutineScope: CoroutineScope,
    clienteSeleccionado: MutableState<ClienteDto?>,
    showClienteDialog: MutableState<Boolean>,
    drawerState: DrawerState,
    clientes: MutableState<List<ClienteDto>>,
    pendingOfflineOrdersCount: MutableState<Int>,
    isSyncing: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    context: Context,
    diaActual: MutableState<String>,
    totalClientesHoy: MutableState<Int>,
    totalDeudaRuta: MutableState<Double>,
    productos: MutableState<List<ProductoDto>>,
    cartItems: MutableState<List<CartItem>>,
    lastSyncDate: MutableState<Date?>,
    isLoading: MutableState<Boolean>,
    showPrinterConfigModal: MutableState<Boolean>,
    onLogout: () -> Unit
) {
        // ── Encabezado del drawer ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(YhireTeal, YhireTealDark)
                    )
                )
                .padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The header stacks four parts: the avatar and title row, the user name, a fixed role
            // caption and the badge.
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The circle is 46dp and the icon inside it is 26dp, so centering leaves (46 −
                    // 26) / 2 = 10dp of white around the icon on each side.
                    Surface(
                        modifier = Modifier.size(46.dp),
                        shape = androidx.compose.foundation.shape.CircleShape,
                        color = Color.White
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(
                                imageVector = Icons.Default.Person,
                                contentDescription = "Avatar",
                                tint = YhireTeal,
                                modifier = Modifier.size(26.dp)
                            )
                        }
                    }
                    // Puts a fixed 12dp gap between the avatar circle and the two title lines.
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        // This title is a constant string and does not depend on the session or on
                        // any parameter.
                        Text(
                            text = "ACME REPARTOS",
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = Color.White,
                            letterSpacing = 0.5.sp
                        )
                        // This subtitle is also fixed text and sits directly under the title with
                        // no spacer.
                        Text(
                            text = "Módulo POS Tienda",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFFCCFBF1)
                        )
                    }
                }
                
                // Separates the title row from the user details below it.
                Spacer(modifier = Modifier.height(16.dp))
                
                // Shows authManager.getUserName() as it is read at composition time.
                Text(
                    text = authManager.getUserName(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
                // This caption is constant, so the station label is the same for every user
                // authManager reports.
                Text(
                    text = "Punto de Venta · Mostrador",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF99F6E4)
                )
                
                // A small 6dp gap keeps the badge close to the caption above it.
                Spacer(modifier = Modifier.height(6.dp))
                
                // The badge uses 12dp rounded corners with a translucent fill, so the header
                // gradient shows through behind the label.
                Surface(
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                    color = Color(0x33000000)
                ) {
                    // The role text is hard-coded and is not read from authManager.
                    Text(
                        text = "VENDEDOR",
                        fontSize = 9.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = Color.White,
                        letterSpacing = 1.sp,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.5.dp)
                    )
                }
            }
        }

        // Adds space between the gradient header and the first navigation item.
        Spacer(modifier = Modifier.height(12.dp))

        // ── POS ──
        NavigationDrawerItem(
            label = { Text("POS (Venta Rápida)", fontWeight = if (currentTab.value == VendorNavTab.POS) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.Storefront, contentDescription = null, tint = if (currentTab.value == VendorNavTab.POS) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.POS,
            onClick = {
                coroutineScope.launch {
                    // POS is the only tab item that resets extra state. It also clears the chosen
                    // client and hides the client dialog, so the POS screen always opens with no
                    // client selected.
                    currentTab.value = VendorNavTab.POS
                    clienteSeleccionado.value = null
                    showClienteDialog.value = false
                    // The drawer closes only after the state writes, so the new tab is already
                    // composed while the drawer animates shut.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        // ── Ventas ──
        NavigationDrawerItem(
            label = { Text("Ventas", fontWeight = if (currentTab.value == VendorNavTab.VENTAS) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.ReceiptLong, contentDescription = null, tint = if (currentTab.value == VendorNavTab.VENTAS) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.VENTAS,
            onClick = {
                coroutineScope.launch {
                    // Unlike POS, this leaves clienteSeleccionado and showClienteDialog as they
                    // were, so a client picked earlier stays selected.
                    currentTab.value = VendorNavTab.VENTAS
                    // The close call is the same for every tab item; only the target tab differs.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Mis Ventas / Dashboard ──
        NavigationDrawerItem(
            label = { Text("Mis Ventas", fontWeight = if (currentTab.value == VendorNavTab.DASHBOARD) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.BarChart, contentDescription = null, tint = if (currentTab.value == VendorNavTab.DASHBOARD) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.DASHBOARD,
            onClick = {
                coroutineScope.launch {
                    // The "Mis Ventas" label maps to the DASHBOARD tab, not to VENTAS, which
                    // belongs to the item above.
                    currentTab.value = VendorNavTab.DASHBOARD
                    // The label and icon of this item are highlighted whenever currentTab equals
                    // DASHBOARD, however that tab was reached.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Clientes ──
        NavigationDrawerItem(
            label = { Text("Clientes (${clientes.value.size})", fontWeight = if (currentTab.value == VendorNavTab.CLIENTES) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.People, contentDescription = null, tint = if (currentTab.value == VendorNavTab.CLIENTES) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.CLIENTES,
            onClick = {
                coroutineScope.launch {
                    // The label reads clientes.value.size, so replacing the list updates the
                    // count. For example, 12 clients show "Clientes (12)", and an empty list shows
                    // "Clientes (0)".
                    currentTab.value = VendorNavTab.CLIENTES
                    // The selected client is kept here as well, so the client screen opens with
                    // any earlier choice still set.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Cartera ──
        NavigationDrawerItem(
            label = { Text("Cartera", fontWeight = if (currentTab.value == VendorNavTab.CARTERA) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, tint = if (currentTab.value == VendorNavTab.CARTERA) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.CARTERA,
            onClick = {
                coroutineScope.launch {
                    // Switches to the CARTERA tab without touching the cart, the client or the
                    // sync state.
                    currentTab.value = VendorNavTab.CARTERA
                    // The close runs in the same launched coroutine, after the tab write.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Cuadre / Rendición ──
        NavigationDrawerItem(
            label = { Text("Cuadre", fontWeight = if (currentTab.value == VendorNavTab.CUADRE) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.MonetizationOn, contentDescription = null, tint = if (currentTab.value == VendorNavTab.CUADRE) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.CUADRE,
            onClick = {
                coroutineScope.launch {
                    // The "Cuadre" item selects the CUADRE tab and leaves all other state
                    // unchanged.
                    currentTab.value = VendorNavTab.CUADRE
                    // Closing suspends inside the launched coroutine, so the click handler itself
                    // returns at once.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Cotizaciones Tab ──
        NavigationDrawerItem(
            label = { Text("Cotizaciones ✦", fontWeight = if (currentTab.value == VendorNavTab.COTIZACIONES) FontWeight.ExtraBold else FontWeight.Medium, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.RequestQuote, contentDescription = null, tint = if (currentTab.value == VendorNavTab.COTIZACIONES) YhireTeal else LocalContentColor.current, modifier = Modifier.size(20.dp)) },
            selected = currentTab.value == VendorNavTab.COTIZACIONES,
            onClick = {
                coroutineScope.launch {
                    // This is the last tab item. Every tab item uses the same pattern: compare
                    // currentTab for the highlight, then set it and close.
                    currentTab.value = VendorNavTab.COTIZACIONES
                    // Closes the drawer only after COTIZACIONES is written, as with the other tab
                    // items.
                    drawerState.close()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // The divider separates the seven tab items from the three actions below, which pass
        // selected = false so none of them is ever highlighted. The sync label adds the pending
        // count only when it is above zero: 3 gives "Sincronizar (3 pend.)" and 0 gives
        // "Sincronizar". Its icon is Sync while isSyncing is true and SyncProblem otherwise.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp))

        // ── Sincronizar Datos ──
        NavigationDrawerItem(
            label = { 
                Text(
                    text = if (pendingOfflineOrdersCount.value > 0) "Sincronizar (${pendingOfflineOrdersCount.value} pend.)" else "Sincronizar",
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 14.sp
                )
            },
            icon = { Icon(if (isSyncing.value) Icons.Default.Sync else Icons.Default.SyncProblem, contentDescription = null, modifier = Modifier.size(20.dp)) },
            selected = false,
            onClick = {
                coroutineScope.launch {
                    // The drawer finishes closing before the request starts, because close()
                    // suspends until its animation ends.
                    drawerState.close()
                    // Actualizar el conteo de pedidos pendientes en la cola local
                    pendingOfflineOrdersCount.value = syncManager.getPendingOfflineOrdersCount()
                    // performSync uploads the offline queue, refreshes productos and clientes into
                    // the cache and this screen, and says what happened; it owns isSyncing.
                    performSync(
                        coroutineScope, isSyncing, apiService, token, syncManager, context, diaActual,
                        totalClientesHoy, totalDeudaRuta, productos, cartItems, clientes, clienteSeleccionado,
                        pendingOfflineOrdersCount, lastSyncDate, isLoading, forceProducts = true
                    )
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // The printer-settings item changes no tab. It only raises a flag that the caller reads to
        // show its modal.
        NavigationDrawerItem(
            label = { Text("Configuración de Impresión", fontWeight = FontWeight.ExtraBold, fontSize = 14.sp) },
            icon = { Icon(Icons.Default.Settings, contentDescription = null, modifier = Modifier.size(20.dp)) },
            selected = false,
            onClick = {
                coroutineScope.launch {
                    // The close comes first, so the modal is only requested after the drawer has
                    // finished closing, and the two do not overlap.
                    drawerState.close()
                    // Nothing in this drawer sets the flag back to false; dismissing the modal is
                    // left to the code that shows it.
                    showPrinterConfigModal.value = true
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // ── Salir del sistema ──
        NavigationDrawerItem(
            label = { Text("Cerrar Sesión", fontWeight = FontWeight.ExtraBold, fontSize = 14.sp, color = Color.Red) },
            icon = { Icon(Icons.Default.ExitToApp, contentDescription = null, tint = Color.Red, modifier = Modifier.size(20.dp)) },
            selected = false,
            onClick = {
                coroutineScope.launch {
                    // The drawer is closed before logging out, so it is already out of the way
                    // when the caller reacts.
                    drawerState.close()
                    // The session is ended through authManager before the callback runs, so the
                    // order of these two calls matters.
                    authManager.logout()
                    // onLogout runs last, only after authManager.logout() has returned inside the
                    // same coroutine.
                    onLogout()
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
}
