/*
 * Holds the data for creating an order as a Moshi JSON model, with snake_case keys. Callers must
 * supply only the client id, payment condition and detail lines, because every other field has a
 * default. The payment amounts, GPS coordinates and reference default to null, and Moshi leaves
 * null values out of the JSON unless serializeNulls is turned on.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CrearPedidoRequest(
    @Json(name = "pedido_id")        val pedidoId: Int? = null,
    @Json(name = "cliente_id")       val clienteId: Int,
    @Json(name = "condicion_pago")   val condicionPago: String,
    @Json(name = "dias_credito")     val diasCredito: Int = 0,
    @Json(name = "observacion")      val observacion: String = "",
    @Json(name = "gps_lat")          val gpsLat: String? = null,
    @Json(name = "gps_lng")          val gpsLng: String? = null,
    @Json(name = "detalles")         val detalles: List<DetallePedidoRequest>,
    @Json(name = "origen")           val origen: String = "pos",
    @Json(name = "almacen_id")       val almacenId: Int = 2,
    @Json(name = "medio_pago")       val medioPago: String = "efectivo",
    @Json(name = "monto_recibido")   val montoRecibido: Double? = null,
    @Json(name = "monto_efectivo")   val montoEfectivo: Double? = null,
    @Json(name = "monto_digital")    val montoDigital: Double? = null,
    @Json(name = "canal_digital")    val canalDigital: String? = null,
    @Json(name = "referencia")       val referencia: String? = null,
    @Json(name = "vuelto")           val vuelto: Double? = null
)
