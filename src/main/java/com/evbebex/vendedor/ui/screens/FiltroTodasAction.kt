/*
 * Callback that sets the shared filtroFecha state to "todas" when invoked.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class FiltroTodasAction(private val filtroFecha: MutableState<String>) : () -> Unit {
    override fun invoke() {
        filtroFecha.value = "todas"
    }
}
