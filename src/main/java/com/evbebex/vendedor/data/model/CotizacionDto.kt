/*
 * Describes one quotation as Moshi reads it from JSON. Each snake_case key maps to a camelCase
 * property, and a generated adapter builds the object. CotizacionesResponse holds these objects in
 * its data list.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at build time. Parsing fails if a key for a non-null property
 * without a default, such as codigo or pdfUrl, is missing or null. totalItems falls back to 0 when
 * its key is absent, and the money amounts are read as Double.
 */
@JsonClass(generateAdapter = true)
data class CotizacionDto(
    @Json(name = "id")                     val id: Int,
    @Json(name = "codigo")                 val codigo: String,
    @Json(name = "cliente_id")             val clienteId: Int?,
    @Json(name = "cliente_nombre")         val clienteNombre: String,
    @Json(name = "destinatario_nombre")    val destinatarioNombre: String?,
    @Json(name = "destinatario_celular")   val destinatarioCelular: String?,
    @Json(name = "destinatario_direccion") val destinatarioDireccion: String?,
    @Json(name = "usuario_id")             val usuarioId: Int,
    @Json(name = "usuario_nombre")         val usuarioNombre: String,
    @Json(name = "fecha")                  val fecha: String,
    @Json(name = "fecha_validez")          val fechaValidez: String?,
    @Json(name = "subtotal")               val subtotal: Double,
    @Json(name = "igv")                    val igv: Double,
    @Json(name = "total")                  val total: Double,
    @Json(name = "estado")                 val estado: String,
    @Json(name = "pedido_id")              val pedidoId: Int?,
    @Json(name = "total_items")            val totalItems: Int = 0,
    @Json(name = "observacion")            val observacion: String?,
    @Json(name = "pdf_url")                val pdfUrl: String
)
