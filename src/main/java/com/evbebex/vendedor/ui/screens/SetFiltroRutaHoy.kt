/*
 * Sets the shared filter state to "ruta_hoy"; usable as any no-argument callback.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class SetFiltroRutaHoy(
    private val filtroActivo: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        filtroActivo.value = "ruta_hoy"
    }
}
