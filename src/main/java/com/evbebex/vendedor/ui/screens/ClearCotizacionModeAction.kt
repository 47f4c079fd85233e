/*
 * Function object that turns cotización mode off by setting the shared state to false.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearCotizacionModeAction(
    private val isCotizacionMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isCotizacionMode.value = false
    }
}
