/*
 * Selects the ventas tab and closes the navigation drawer, as a single callback.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SelectVentasTab(
    private val scope: CoroutineScope,
    private val currentTabState: MutableState<VendorNavTab>,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        currentTabState.value = VendorNavTab.VENTAS
        // The tab switch is synchronous; the drawer closes later in the launched coroutine.
        scope.launch { drawerState.close() }
    }
}
