/*
 * Moshi-serialized body asking the server to approve an order by id; confirmar_parcial stays false
 * unless partial approval is requested.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AprobarPedidoRequest(
    @Json(name = "pedido_id") val pedidoId: Int,
    @Json(name = "confirmar_parcial") val confirmarParcial: Boolean = false
)
