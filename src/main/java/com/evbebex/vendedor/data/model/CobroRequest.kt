/*
 * Request body that a generated Moshi adapter writes out as JSON with snake_case keys.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the first four fields must be passed; referencia and the split amount and digital fields
 * default to null.
 */
@JsonClass(generateAdapter = true)
data class CobroRequest(
    @Json(name = "cliente_id") val clienteId: Int,
    @Json(name = "venta_id") val ventaId: Int,
    val monto: Double,
    @Json(name = "medio_pago") val medioPago: String,
    val referencia: String? = null,
    @Json(name = "monto_efectivo") val montoEfectivo: Double? = null,
    @Json(name = "monto_digital") val montoDigital: Double? = null,
    @Json(name = "medio_digital") val medioDigital: String? = null,
    @Json(name = "referencia_digital") val referenciaDigital: String? = null,
)
