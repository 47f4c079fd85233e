/*
 * Reply parsed by Moshi where success is required, message accepts a JSON null, and pedidoId
 * defaults to null when its key is absent.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConvertirCotizacionResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "message") val message: String?,
    @Json(name = "pedido_id") val pedidoId: Int? = null,
)
