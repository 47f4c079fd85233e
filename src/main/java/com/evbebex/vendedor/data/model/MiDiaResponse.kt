/*
 * Decodes a JSON reply whose snake_case keys map to camelCase properties through the @Json names.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only success has no default, so decoding fails without it; other missing keys yield empty
 * strings, zeros or an empty list.
 */
@JsonClass(generateAdapter = true)
data class MiDiaResponse(
    val success: Boolean,
    @Json(name = "dia_actual") val diaActual: String = "",
    @Json(name = "fecha_actual") val fechaActual: String = "",
    @Json(name = "total_clientes") val totalClientes: Int = 0,
    @Json(name = "total_clientes_hoy") val totalClientesHoy: Int = 0,
    @Json(name = "total_deuda_ruta") val totalDeudaRuta: Double = 0.0,
    val clientes: List<ClienteDto> = emptyList()
)
