/*
 * Callable object that resets a shared Compose state holding a CotizacionDto to null.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CotizacionDto

internal class ClearCotizacionToConvert(private val cotizacionToConvert: MutableState<CotizacionDto?>) : () -> Unit {
    override fun invoke() {
        // Composables reading this state recompose only when it previously held a non-null value.
        cotizacionToConvert.value = null
    }
}
