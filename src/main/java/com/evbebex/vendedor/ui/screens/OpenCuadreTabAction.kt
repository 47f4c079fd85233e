/*
 * Sets the shared current tab to CUADRE when invoked, as CuadreTabSwitch does.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class OpenCuadreTabAction(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CUADRE
    }
}
