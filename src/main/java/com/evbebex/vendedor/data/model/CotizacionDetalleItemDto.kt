/*
 * Decodes one item object of a JSON payload through a Moshi-generated adapter, mapping each
 * snake_case key to a camelCase property.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An absent factor_conversion defaults to 1, but an explicit null there, or any absent non-null
 * field without a default, makes the generated adapter throw.
 */
@JsonClass(generateAdapter = true)
data class CotizacionDetalleItemDto(
    @Json(name = "id") val id: Int,
    @Json(name = "producto_id") val productoId: Int,
    @Json(name = "producto_codigo") val productoCodigo: String?,
    @Json(name = "producto_nombre") val productoNombre: String,
    @Json(name = "presentacion_id") val presentacionId: Int?,
    @Json(name = "presentacion_nombre") val presentacionNombre: String?,
    @Json(name = "cantidad_presentacion") val cantidadPresentacion: Double,
    @Json(name = "factor_conversion") val factorConversion: Int = 1,
    @Json(name = "cantidad_base") val cantidadBase: Double,
    @Json(name = "precio_unitario") val precioUnitario: Double,
    @Json(name = "subtotal") val subtotal: Double
)
