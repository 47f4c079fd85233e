/*
 * Describes one indebted client decoded from JSON by Moshi: contact data, debt balance, credit
 * limit and pending sales.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys give zero debt, a null limit and no pending sales.
 */
@JsonClass(generateAdapter = true)
data class ClienteDeudorDto(
    val id: Int,
    @Json(name = "tipo_documento") val tipoDocumento: String? = null,
    val documento: String? = null,
    val nombre: String,
    val telefono: String? = null,
    val direccion: String? = null,
    @Json(name = "saldo_deuda") val saldoDeuda: Double = 0.0,
    @Json(name = "limite_credito") val limiteCredito: Double? = null,
    @Json(name = "ventas_pendientes") val ventasPendientes: List<VentaPendienteDto> = emptyList()
)
