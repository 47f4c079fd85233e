/*
 * Wraps a reply that lists quotations. Only success is required; absent total, data or message
 * keys fall back to 0, an empty list or null.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionesResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "total")   val total: Int         = 0,
    @Json(name = "data")    val data: List<CotizacionDto> = emptyList(),
    @Json(name = "message") val message: String?   = null
)
