/*
 * Holds the server's reply to creating an order, parsed by Moshi from JSON whose snake_case keys
 * map onto the camelCase properties through their @Json names.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only success has no default, so the generated adapter rejects a reply that lacks it, while any
 * other absent key leaves its property null.
 */
@JsonClass(generateAdapter = true)
data class CrearPedidoResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    @Json(name = "pedido_id")         val pedidoId: Int? = null,
    @Json(name = "venta_id")          val ventaId: Int? = null,
    val codigo: String? = null,
    val serie: String? = null,
    val numero: String? = null,
    @Json(name = "tipo_comprobante")  val tipoComprobante: String? = null,
    val cliente: String? = null,
    val subtotal: Double? = null,
    val igv: Double? = null,
    val total: Double? = null,
    @Json(name = "condicion_pago")    val condicionPago: String? = null,
    @Json(name = "gps_distancia_metros") val gpsDistanciaMetros: Int? = null,
    @Json(name = "visita_presencial") val visitaPresencial: Boolean? = null,
    val fecha: String? = null
)
