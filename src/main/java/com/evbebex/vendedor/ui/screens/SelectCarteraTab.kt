package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Sets Cartera as the tab; no drawer close, unlike SelectVentasTab.
 */
private class SelectCarteraTab(private val currentTabState: MutableState<VendorNavTab>) : () -> Unit {
    override fun invoke() {
        currentTabState.value = VendorNavTab.CARTERA
    }
}
