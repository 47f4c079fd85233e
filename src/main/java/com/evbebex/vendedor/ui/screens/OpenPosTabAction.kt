/*
 * Sets the shared current tab to POS without checking for a client, unlike
 * OpenPosAskingClienteAction.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class OpenPosTabAction(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.POS
    }
}
