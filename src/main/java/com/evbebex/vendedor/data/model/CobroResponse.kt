/*
 * Moshi-parsed reply where success and message must be present and recibo defaults to null.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CobroResponse(
    val success: Boolean,
    val message: String,
    val recibo: String? = null
)
