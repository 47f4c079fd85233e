package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// =============================================================================
//  Cambios de estado con motivo
// =============================================================================

@JsonClass(generateAdapter = true)
data class RechazarPedidoRequest(
    @Json(name = "pedido_id") val pedidoId: Int,
    val motivo: String? = null
)
