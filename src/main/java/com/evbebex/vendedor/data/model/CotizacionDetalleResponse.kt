/*
 * Decodes a JSON envelope with a success flag, optional cotizacion, item list and message.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent detalles becomes an empty list.
 */
@JsonClass(generateAdapter = true)
data class CotizacionDetalleResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "cotizacion") val cotizacion: CotizacionDto?,
    @Json(name = "detalles") val detalles: List<CotizacionDetalleItemDto> = emptyList(),
    @Json(name = "message") val message: String? = null
)
