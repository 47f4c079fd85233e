/*
 * A callback that switches the shared navigation tab state to the cartera tab.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectCarteraTab(private val currentTab: MutableState<VendorNavTab>) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.CARTERA
    }

}
