/*
 * Reloads the quotation list by passing the scope, loading flag, error holder, API service, token
 * and list holder straight to cargarCotizaciones, in the same order. The error panel's retry
 * button calls it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CotizacionDto
import kotlinx.coroutines.CoroutineScope

internal fun ReloadCotizaciones(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    token: String,
    cotizaciones: MutableState<List<CotizacionDto>>,
) {
    cargarCotizaciones(coroutineScope, isLoading, errorMessage, apiService, token, cotizaciones)
}
