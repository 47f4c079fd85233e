/*
 * Describes one product line in a stock conflict, with @Json mapping the snake_case keys to Kotlin
 * properties.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only productoId and productoNombre have no default, so they must be present; missing quantities
 * become 0.0, and a missing detalleId or productoCodigo becomes null.
 */
@JsonClass(generateAdapter = true)
data class ItemConflictoStockDto(
    @Json(name = "detalle_id") val detalleId: Int? = null,
    @Json(name = "producto_id") val productoId: Int,
    @Json(name = "producto_nombre") val productoNombre: String,
    @Json(name = "producto_codigo") val productoCodigo: String? = null,
    val solicitado: Double = 0.0,
    @Json(name = "cantidad_base") val cantidadBase: Double = 0.0,
    val disponible: Double = 0.0,
    val subtotal: Double = 0.0
)
