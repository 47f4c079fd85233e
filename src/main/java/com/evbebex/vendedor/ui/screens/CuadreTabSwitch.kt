/*
 * Invoking this action sets the shared current-tab state to CUADRE.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class CuadreTabSwitch(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CUADRE
    }
}
