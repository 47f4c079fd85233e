/*
 * Decodes a reply where both success and pedidos must be present.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MisPedidosResponse(
    val success: Boolean,
    val pedidos: List<PedidoResumenDto>
)
