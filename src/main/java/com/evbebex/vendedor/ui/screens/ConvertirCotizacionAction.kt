/*
 * Zero-argument action that moves a quotation out of the selected state and into the
 * pending-conversion state, both held in shared Compose MutableStates.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CotizacionDto

class ConvertirCotizacionAction(
    private val cot: CotizacionDto,
    private val selectedCotizacion: MutableState<CotizacionDto?>,
    private val cotizacionToConvert: MutableState<CotizacionDto?>,
) : () -> Unit {
    override fun invoke() {
        selectedCotizacion.value = null
        cotizacionToConvert.value = cot
    }
}
