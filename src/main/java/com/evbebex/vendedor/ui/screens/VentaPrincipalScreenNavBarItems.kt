package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.ui.theme.YhireTeal
import com.evbebex.vendedor.ui.theme.YhireTealLight

/**
 * Draws the five bottom-bar items in a fixed order (POS, DASHBOARD, CLIENTES, CARTERA, CUADRE). It
 * reads currentTab.value, so every tab change recomposes all five items.
 */
internal class VentaPrincipalScreenNavBarItems(
    private val currentTab: MutableState<VendorNavTab>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showClienteDialog: MutableState<Boolean>,
    private val cartItems: MutableState<List<CartItem>>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Each item is selected when currentTab equals its own tab, so at most one item is
        // highlighted at a time.
        val selected = currentTab.value == VendorNavTab.POS
        // remember has no keys, so each click action keeps the state objects from the first
        // composition. Only the POS action receives the client and dialog state.
        val onClick = remember { VentaPrincipalPosTabAction(currentTab, clienteSeleccionado, showClienteDialog) }
        // Only this icon is built from cartItems. The other four use shared instances that take no
        // state.
        rowScope.NavigationBarItem(
            selected = selected,
            onClick = onClick,
            icon = { CartIconContent(cartItems)() },
            label = { VentaTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val selected2 = currentTab.value == VendorNavTab.DASHBOARD
        val onClick2 = remember { VentaPrincipalScreenDashboardAction(currentTab) }
        rowScope.NavigationBarItem(
            selected = selected2,
            onClick = onClick2,
            icon = BottomBarIcons.miDia,
            label = { MiDiaTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val selected3 = currentTab.value == VendorNavTab.CLIENTES
        val onClick3 = remember { SelectClientesTab(currentTab) }
        rowScope.NavigationBarItem(
            selected = selected3,
            onClick = onClick3,
            icon = BottomBarIcons.clientes,
            label = { ClientesTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val selected4 = currentTab.value == VendorNavTab.CARTERA
        val onClick4 = remember { SelectCarteraTab(currentTab) }
        rowScope.NavigationBarItem(
            selected = selected4,
            onClick = onClick4,
            icon = BottomBarIcons.cartera,
            label = { CarteraTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val selected5 = currentTab.value == VendorNavTab.CUADRE
        val onClick5 = remember { VentaPrincipalCuadreTabAction(currentTab) }
        rowScope.NavigationBarItem(
            selected = selected5,
            onClick = onClick5,
            icon = BottomBarIcons.miCuadre,
            label = { VentaPrincipalCuadreTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
    }
}
