/*
 * Models the server's reply to a quotation creation, read by Moshi from snake_case JSON keys.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * cotizacionId, codigo, total and pdfUrl default to null when their keys are missing from the
 * reply.
 */
@JsonClass(generateAdapter = true)
data class CrearCotizacionResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "message") val message: String?,
    @Json(name = "cotizacion_id") val cotizacionId: Int? = null,
    @Json(name = "codigo") val codigo: String? = null,
    @Json(name = "total") val total: Double? = null,
    @Json(name = "pdf_url") val pdfUrl: String? = null,
)
