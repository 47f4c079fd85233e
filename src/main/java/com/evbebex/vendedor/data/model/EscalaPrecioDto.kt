package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Escalas de precio por volumen
@JsonClass(generateAdapter = true)
data class EscalaPrecioDto(
    val id: Int = 0,
    @Json(name = "producto_id")      val productoId: Int = 0,
    @Json(name = "presentacion_id")  val presentacionId: Int? = null,
    val precio: Double = 0.0,
    @Json(name = "cantidad_min")     val cantidadMin: Double = 1.0,
    @Json(name = "cantidad_max")     val cantidadMax: Double = 999_999.0,
    @Json(name = "nombre_escala")    val nombreEscala: String = "Precio x Mayor"
)
