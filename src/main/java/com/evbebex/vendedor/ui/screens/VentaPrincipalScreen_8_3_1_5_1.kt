package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Opens the CARTERA tab without touching the client, the cart or quote mode.
 */
private class VentaPrincipalScreen_8_3_1_5_1(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CARTERA
    }
}
