/*
 * Callable action that switches the shared vendor navigation tab to the dashboard when invoked.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class VentaPrincipalScreenDashboardAction(private val currentTab: MutableState<VendorNavTab>) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.DASHBOARD
    }
}
