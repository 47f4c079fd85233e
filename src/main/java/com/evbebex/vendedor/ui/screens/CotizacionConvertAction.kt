/*
 * Packs everything a quotation conversion needs into an object that implements () -> Unit, so it
 * can be passed as a click handler and run later. Invoking it passes each captured value unchanged
 * to convertirCotizacion. The MutableState holders are shared objects, so anything that function
 * writes to them is seen by whichever screen owns them.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CotizacionDto
import kotlinx.coroutines.CoroutineScope

/**
 * Acción de confirmación que convierte la cotización.
 */
internal class CotizacionConvertAction(
    private val cot: CotizacionDto,
    private val coroutineScope: CoroutineScope,
    private val isConverting: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val context: Context,
    private val cotizacionToConvert: MutableState<CotizacionDto?>,
    private val selectedCotizacion: MutableState<CotizacionDto?>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val cotizaciones: MutableState<List<CotizacionDto>>
) : () -> Unit {
    /**
     * Takes no arguments, so all input comes from the constructor; the cot used is the one fixed
     * at construction, not whatever cotizacionToConvert holds when the click happens.
     */
    override fun invoke() {
        convertirCotizacion(
            coroutineScope = coroutineScope,
            isConverting = isConverting,
            apiService = apiService,
            token = token,
            context = context,
            cotizacionToConvert = cotizacionToConvert,
            selectedCotizacion = selectedCotizacion,
            isLoading = isLoading,
            errorMessage = errorMessage,
            cotizaciones = cotizaciones,
            cot = cot
        )
    }
}
