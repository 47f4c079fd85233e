/*
 * Action object that sets the shared current tab to CLIENTES each time it is invoked.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class ClientesTabSwitch(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CLIENTES
    }
}
