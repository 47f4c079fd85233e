/*
 * Invoked as a click callback, it writes "rechazado" into the shared status filter state, so
 * composables reading that state recompose.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class EstadoRechazadoClick(private val filtroEstado: MutableState<String>) : () -> Unit {
    override operator fun invoke() {
        filtroEstado.value = "rechazado"
    }
}
