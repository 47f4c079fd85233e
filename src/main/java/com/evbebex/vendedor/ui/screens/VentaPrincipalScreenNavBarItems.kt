/*
 * Draws five bottom navigation bar items (POS, DASHBOARD, CLIENTES, CARTERA, CUADRE) into a row
 * scope supplied by the caller, all driven by state holders the screen shares with this class.
 * Each item is highlighted when currentTab holds its tab, and its click handler is an action
 * object created once and given the same state holders, so clicks write back into the state the
 * screen reads. The POS action also gets the selected client and the client dialog flag, and the
 * POS icon reads the cart list.
 */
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
 * Owns no state itself; the four MutableState holders belong to the caller and are shared with the
 * click actions and the label and icon content.
 */
internal class VentaPrincipalScreenNavBarItems(
    private val currentTab: MutableState<VendorNavTab>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showClienteDialog: MutableState<Boolean>,
    private val cartItems: MutableState<List<CartItem>>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading currentTab.value here subscribes this composable to tab changes, so switching
        // tabs recomposes every item and moves the highlight; at most one item matches a given tab
        // value.
        val posSelected = currentTab.value == VendorNavTab.POS
        // The unkeyed remember builds this action on first composition and reuses it on
        // recomposition; it keeps the MutableState objects rather than their values, so later
        // changes are still seen.
        val posClick = remember { VentaPrincipalPosTabAction(currentTab, clienteSeleccionado, showClienteDialog) }
        // The icon lambda passes cartItems to CartIconContent, so the POS icon is the only one
        // that depends on the cart contents.
        rowScope.NavigationBarItem(
            selected = posSelected,
            onClick = posClick,
            icon = { CartIconContent(cartItems)() },
            label = { VentaTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        // Same pattern as POS, but this action receives only currentTab.
        val dashboardSelected = currentTab.value == VendorNavTab.DASHBOARD
        val dashboardClick = remember { VentaPrincipalScreenDashboardAction(currentTab) }
        rowScope.NavigationBarItem(
            selected = dashboardSelected,
            onClick = dashboardClick,
            icon = BottomBarIcons.miDia,
            label = { MiDiaTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val clientesSelected = currentTab.value == VendorNavTab.CLIENTES
        val clientesClick = remember { SelectClientesTab(currentTab) }
        rowScope.NavigationBarItem(
            selected = clientesSelected,
            onClick = clientesClick,
            icon = BottomBarIcons.clientes,
            label = { ClientesTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        val carteraSelected = currentTab.value == VendorNavTab.CARTERA
        val carteraClick = remember { SelectCarteraTab(currentTab) }
        rowScope.NavigationBarItem(
            selected = carteraSelected,
            onClick = carteraClick,
            icon = BottomBarIcons.cartera,
            label = { CarteraTabLabel(currentTab)() },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = YhireTeal,
                selectedTextColor = YhireTeal,
                indicatorColor = YhireTealLight
            )
        )
        // The last item shares the teal colors used by the other four.
        val cuadreSelected = currentTab.value == VendorNavTab.CUADRE
        val cuadreClick = remember { VentaPrincipalCuadreTabAction(currentTab) }
        rowScope.NavigationBarItem(
            selected = cuadreSelected,
            onClick = cuadreClick,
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
