/*
 * Moshi model of one order summary as read from JSON, mapping snake_case keys to camelCase
 * properties. Money and dates stay as strings. Optional keys such as medio_pago, cliente_id or
 * detalles become null when absent, so a null detalles list can be told apart from an empty one.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fails the parse when a non-null field without a default, such as
 * codigo, total or items_count, is missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class PedidoResumenDto(
    val id: Int,
    val codigo: String,
    val fecha: String,
    val total: String,
    @Json(name = "condicion_pago") val condicionPago: String,
    @Json(name = "medio_pago") val medioPago: String? = null,
    val estado: String,
    @Json(name = "gps_distancia_metros") val gpsDistanciaMetros: Int? = null,
    @Json(name = "visita_presencial") val visitaPresencial: Int? = null,
    @Json(name = "created_at") val createdAt: String,
    @Json(name = "cliente_nombre") val clienteNombre: String,
    @Json(name = "cliente_documento") val clienteDocumento: String,
    @Json(name = "cliente_id") val clienteId: Int? = null,
    @Json(name = "dias_credito") val diasCredito: Int? = null,
    val observacion: String? = null,
    @Json(name = "items_count") val itemsCount: Int,
    val detalles: List<PedidoDetalleItemDto>? = null,
)
