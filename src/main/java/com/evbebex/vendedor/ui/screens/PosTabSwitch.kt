/*
 * Switches the shared tab state to POS when called, as a no-argument callback.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class PosTabSwitch(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.POS
    }
}
