/*
 * Describes one decoded line item; its snake_case JSON keys map onto camelCase properties through
 * @Json names.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so an empty object still decodes; a missing cantidad becomes 1.0,
 * and subtotal is taken as sent, never computed from cantidad and precioUnitario.
 */
@JsonClass(generateAdapter = true)
data class PedidoDetalleItemDto(
    @Json(name = "producto_id") val productoId: Int? = null,
    @Json(name = "presentacion_id") val presentacionId: Int? = null,
    @Json(name = "producto_nombre") val productoNombre: String = "",
    @Json(name = "producto_codigo") val productoCodigo: String? = null,
    @Json(name = "presentacion_nombre") val presentacionNombre: String? = null,
    @Json(name = "unidad_abrev") val unidadAbrev: String? = null,
    val cantidad: Double = 1.0,
    @Json(name = "precio_unitario") val precioUnitario: Double = 0.0,
    val subtotal: Double = 0.0
)
