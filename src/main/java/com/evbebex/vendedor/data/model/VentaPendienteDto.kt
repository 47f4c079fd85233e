/*
 * Moshi-parsed record of a pending sale: receipt identity, amounts paid and owed, and credit
 * terms. Missing amounts default to 0.0, and missing text or credit fields default to null.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi's codegen build this adapter at compile time, so parsing needs no
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class VentaPendienteDto(
    val id: Int,
    val codigo: String,
    @Json(name = "tipo_comprobante") val tipoComprobante: String? = null,
    val serie: String? = null,
    val numero: String? = null,
    val fecha: String? = null,
    val total: Double = 0.0,
    @Json(name = "total_pagado") val totalPagado: Double = 0.0,
    @Json(name = "saldo_deuda") val saldoDeuda: Double = 0.0,
    @Json(name = "dias_credito") val diasCredito: Int? = null,
    @Json(name = "fecha_vencimiento") val fechaVencimiento: String? = null,
    @Json(name = "pedido_codigo") val pedidoCodigo: String? = null,
)
