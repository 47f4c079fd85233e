/*
 * Moshi-parsed reply to an order approval, where only success is required. The generated adapter
 * applies the declared defaults for absent keys. A conflict reply can carry items lacking stock,
 * whether any remain available, a recalculated total and excluded entries.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AprobarPedidoResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val conflict: Boolean? = false,
    @Json(name = "items_sin_stock") val itemsSinStock: List<ItemConflictoStockDto>? = null,
    @Json(name = "tiene_disponibles") val tieneDisponibles: Boolean? = true,
    @Json(name = "total_recalculado") val totalRecalculado: Double? = null,
    val excluidos: List<String>? = null,
    @Json(name = "pedido_id") val pedidoId: Int? = null,
    val estado: String? = null
)
