/*
 * Moshi model of a product presentation with its price bounds. Computed getters turn missing or
 * non-positive bounds into a usable minimum and an optional maximum.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.math.roundToLong

/**
 * A missing cantidad_base defaults to 1, and a missing precio defaults to 0.0.
 */
@JsonClass(generateAdapter = true)
data class PresentacionDto(
    val id: Int? = null,
    val nombre: String,
    @Json(name = "cantidad_base") val cantidadBase: Int = 1,
    @Json(name = "codigo_barras") val codigoBarras: String? = null,
    val precio: Double = 0.0,
    @Json(name = "precio_minimo") val precioMinimo: Double? = null,
    @Json(name = "precio_maximo") val precioMaximo: Double? = null,
) {
    // Without a positive minimum, falls back to 90% of the price rounded to two decimals, at least 0.1
    val precioMinimoEfectivo: Double
        get() = precioMinimo?.takeIf { it > 0 } ?: ((precio * 0.9 * 100).roundToLong() / 100.0).coerceAtLeast(0.1)

    /**
     * The maximum has no fallback: absent, zero or negative yields null, so 0.0 gives null.
     */
    val precioMaximoEfectivo: Double?
        get() = precioMaximo?.takeIf { it > 0 }
}
