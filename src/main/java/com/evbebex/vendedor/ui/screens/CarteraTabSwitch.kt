/*
 * Action that, each time it is invoked, sets the shared current tab to CARTERA.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class CarteraTabSwitch(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CARTERA
    }
}
