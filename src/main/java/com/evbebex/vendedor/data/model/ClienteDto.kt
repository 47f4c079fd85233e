/*
 * Describes one client decoded from JSON by Moshi, with identity, contact, visit-route and credit
 * fields, mapping snake_case keys onto camelCase properties.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys yield empty strings, DNI as document type, false flags and zero amounts, so only id
 * and nombre are required; available credit is taken as sent, not derived here.
 */
@JsonClass(generateAdapter = true)
data class ClienteDto(
    val id: Int,
    val nombre: String,
    @Json(name = "tipo_documento") val tipoDocumento: String = "DNI",
    val documento: String = "",
    val telefono: String = "",
    val direccion: String = "",
    val zona: String = "",
    @Json(name = "grupo_visita") val grupoVisita: String = "",
    @Json(name = "dia_visita") val diaVisita: String = "",
    @Json(name = "es_ruta_hoy") val esRutaHoy: Boolean = false,
    @Json(name = "limite_credito") val limiteCredito: Double = 0.0,
    @Json(name = "saldo_deuda") val saldoDeuda: Double = 0.0,
    @Json(name = "credito_disponible") val creditoDisponible: Double = 0.0,
    @Json(name = "bloqueado_deuda") val bloqueadoDeuda: Boolean = false,
    // Coordenadas del cliente como texto; null si no vienen informadas.
    val latitud: String? = null,
    val longitud: String? = null,
    @Json(name = "tiene_gps") val tieneGps: Boolean = false
)
