/*
 * Invoking this action sets the shared current-tab state to DASHBOARD, which switches the screen
 * shown.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class DashboardTabSwitch(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.DASHBOARD
    }
}
