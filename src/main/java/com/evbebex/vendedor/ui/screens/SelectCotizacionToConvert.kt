/*
 * Marks a quotation as the one to convert by storing it in the shared cotizacionToConvert holder,
 * replacing any earlier choice.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CotizacionDto

private fun SelectCotizacionToConvert(
    cot: CotizacionDto,
    cotizacionToConvert: MutableState<CotizacionDto?>,
) {
    cotizacionToConvert.value = cot
}
