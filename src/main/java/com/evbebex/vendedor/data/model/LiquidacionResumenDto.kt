/*
 * Summary of one liquidation: count of collections, expected total, delivered cash and digital
 * amounts, state and treasurer name.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The delivered amounts are nullable with no 0.0 default, so an absent amount stays distinct from
 * a delivered zero; only id is required.
 */
@JsonClass(generateAdapter = true)
data class LiquidacionResumenDto(
    val id: Int,
    val codigo: String? = null,
    val fecha: String? = null,
    @Json(name = "total_cobranzas") val totalCobranzas: Int = 0,
    @Json(name = "monto_total_esperado") val montoTotalEsperado: Double = 0.0,
    @Json(name = "monto_entregado_efectivo") val montoEntregadoEfectivo: Double? = null,
    @Json(name = "monto_entregado_digital") val montoEntregadoDigital: Double? = null,
    val estado: String? = null,
    @Json(name = "tesorero_nombre") val tesoreroNombre: String? = null
)
