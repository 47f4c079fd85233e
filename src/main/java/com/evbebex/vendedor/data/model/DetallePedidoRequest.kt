/*
 * Describes one order line sent to the server, written by Moshi with the snake_case keys set in
 * @Json.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * factorConversion is 1 unless the caller sets it, and cantidadBase and subtotal are sent as given
 * rather than computed here.
 */
@JsonClass(generateAdapter = true)
data class DetallePedidoRequest(
    @Json(name = "producto_id")            val productoId: Int,
    @Json(name = "presentacion_id")        val presentacionId: Int?,
    @Json(name = "cantidad_presentacion")  val cantidadPresentacion: Double,
    @Json(name = "factor_conversion")      val factorConversion: Int = 1,
    @Json(name = "cantidad_base")          val cantidadBase: Double,
    @Json(name = "precio_unitario")        val precioUnitario: Double,
    @Json(name = "subtotal")               val subtotal: Double
)
