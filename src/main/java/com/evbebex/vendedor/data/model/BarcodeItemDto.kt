/*
 * Holds a product found by barcode, with its optional presentation, prices, available stock and
 * nested presentations, as decoded by Moshi.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarcodeItemDto(
    @Json(name = "producto_id") val productoId: Int,
    @Json(name = "producto_codigo") val productoCodigo: String,
    @Json(name = "producto_nombre") val productoNombre: String,
    @Json(name = "presentacion_id") val presentacionId: Int? = null,
    @Json(name = "presentacion_nombre") val presentacionNombre: String? = null,
    @Json(name = "cantidad_base") val cantidadBase: Int? = null,
    val precio: Double? = null,
    @Json(name = "precio_base") val precioBase: Double? = null,
    @Json(name = "stock_disponible") val stockDisponible: Double,
    val presentaciones: List<PresentacionDto>? = null
)
