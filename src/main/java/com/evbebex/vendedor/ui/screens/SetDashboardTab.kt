/*
 * Sets the shared tab state to the dashboard without closing a drawer, unlike SelectDashboardTab.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class SetDashboardTab(private val currentTabState: MutableState<VendorNavTab>) : () -> Unit {
    override fun invoke() {
        currentTabState.value = VendorNavTab.DASHBOARD
    }
}
