/*
 * Selects the dashboard tab and closes the navigation drawer, as a single callback for a drawer
 * menu entry.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectDashboardTab(
    private val scope: CoroutineScope,
    private val currentTabState: MutableState<VendorNavTab>,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        currentTabState.value = VendorNavTab.DASHBOARD
        // The tab changes at once; closing the drawer suspends, so it runs in a launched
        // coroutine.
        scope.launch { drawerState.close() }
    }
}
