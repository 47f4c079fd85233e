/*
 * A callback that sets the shared tab state to the cuadre tab and leaves any drawer untouched.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectCuadreTab(private val currentTabState: MutableState<VendorNavTab>) : () -> Unit {
    override fun invoke() {
        currentTabState.value = VendorNavTab.CUADRE
    }
}
