/*
 * Order count and amount summary decoded by a Moshi-generated adapter from snake_case JSON keys.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing keys fall back to zero counts and an empty fecha.
 */
@JsonClass(generateAdapter = true)
data class ResumenHoyDto(
    @Json(name = "pedidos_hoy") val pedidosHoy: Int = 0,
    @Json(name = "total_monto_hoy") val totalMontoHoy: Double = 0.0,
    val fecha: String = ""
)
