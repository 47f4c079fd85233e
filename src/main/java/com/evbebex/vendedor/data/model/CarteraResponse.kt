/*
 * Carries a summary of debtor clients, with counts, the total debt and the client list.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

/**
 * Every field except success has a default, so those keys may be missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class CarteraResponse(
    val success: Boolean,
    val message: String? = null,
    val totalCartera: Int = 0,
    val totalDeudores: Int = 0,
    val totalDeuda: Double = 0.0,
    val clientes: List<ClienteDeudorDto> = emptyList()
)
