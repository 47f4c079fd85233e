/*
 * Starts loading the detail lines of one quotation by handing it, together with the state holders
 * and services, to cargarDetalle. The selected quotation, the detail list and the detail loading
 * flag are passed as mutable state. The chosen quotation, first here, goes last in that call.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CotizacionDetalleItemDto
import com.evbebex.vendedor.data.model.CotizacionDto
import kotlinx.coroutines.CoroutineScope

internal fun LoadCotizacionDetalle(
    cot: CotizacionDto,
    coroutineScope: CoroutineScope,
    selectedCotizacion: MutableState<CotizacionDto?>,
    detallesCotizacion: MutableState<List<CotizacionDetalleItemDto>>,
    isLoadingDetalle: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    context: Context,
) {
    cargarDetalle(coroutineScope, selectedCotizacion, detallesCotizacion,
        isLoadingDetalle, apiService, token, context, cot)
}
