/*
 * Carries a JSON reply decoded by a Moshi-generated adapter, with keys matching the property
 * names; any key except success may be absent and then takes its default.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

/**
 * A missing success key makes decoding fail because that property has no default.
 */
@JsonClass(generateAdapter = true)
data class MiCuadreResponse(
    val success: Boolean,
    val message: String? = null,
    val totalEfectivo: Double = 0.0,
    val totalDigital: Double = 0.0,
    val totalCobrado: Double = 0.0,
    val totalCobranzas: Int = 0,
    val cobranzas: List<CobranzaDetalleDto> = emptyList(),
    val ultimaLiquidacion: LiquidacionResumenDto? = null,
    val cortePendiente: LiquidacionResumenDto? = null
)
