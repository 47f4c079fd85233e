/*
 * Click handler, usable as any () -> Unit, that sets the shared currentTab to CUADRE.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class VentaPrincipalCuadreTabAction(
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override operator fun invoke() {
        currentTab.value = VendorNavTab.CUADRE
    }
}
