/*
 * Moshi parses one JSON record into this value through a generated adapter, and @Json maps the
 * snake_case keys onto the properties.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * If id, monto or medio_pago is missing, parsing fails; any other absent key falls back to null.
 */
@JsonClass(generateAdapter = true)
data class CobranzaDetalleDto(
    val id: Int,
    val monto: Double,
    val fecha: String? = null,
    @Json(name = "medio_pago") val medioPago: String,
    val referencia: String? = null,
    @Json(name = "recibo_codigo") val reciboCodigo: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "cliente_nombre") val clienteNombre: String? = null,
    @Json(name = "cliente_documento") val clienteDocumento: String? = null,
    @Json(name = "venta_codigo") val ventaCodigo: String? = null
)
