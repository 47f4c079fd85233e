/*
 * Reply to saving progress, parsed by a Moshi-generated adapter; efectivo, digital and total fall
 * back to 0.0 when absent.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuardarAvanceResponse(
    val success: Boolean,
    val message: String,
    val efectivo: Double = 0.0,
    val digital: Double = 0.0,
    val total: Double = 0.0
)
