/*
 * Product listing decoded from JSON by a Moshi-generated adapter, with snake_case keys mapped to
 * camelCase fields.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys take the defaults, so a missing almacen_id reads as 1 and missing lists as empty.
 */
@JsonClass(generateAdapter = true)
data class ProductosResponse(
    val success: Boolean,
    @Json(name = "total_productos") val totalProductos: Int = 0,
    @Json(name = "almacen_id") val almacenId: Int = 1,
    val categorias: List<CategoriaDto> = emptyList(),
    val productos: List<ProductoDto> = emptyList()
)
