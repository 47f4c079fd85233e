/*
 * Holds the JSON body sent to create a quotation, with each Kotlin property mapped to a snake_case
 * key through Moshi annotations.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Optional text fields default to an empty string. fechaValidez defaults to null instead.
 */
@JsonClass(generateAdapter = true)
data class CrearCotizacionRequest(
    @Json(name = "cliente_id") val clienteId: Int?,
    @Json(name = "destinatario_nombre") val destinatarioNombre: String,
    @Json(name = "destinatario_celular") val destinatarioCelular: String? = "",
    @Json(name = "destinatario_direccion") val destinatarioDireccion: String? = "",
    @Json(name = "fecha_validez") val fechaValidez: String? = null,
    @Json(name = "observacion") val observacion: String? = "",
    @Json(name = "detalles") val detalles: List<DetallePedidoRequest>,
)
