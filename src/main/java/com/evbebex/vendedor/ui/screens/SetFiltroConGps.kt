/*
 * Sets the shared filter state to "con_gps"; usable as any no-argument callback.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class SetFiltroConGps(
    private val filtroActivo: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        filtroActivo.value = "con_gps"
    }
}
