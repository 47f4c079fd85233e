/*
 * Wraps a barcode lookup result: a success flag, an optional type, and the found item or an error.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarcodeSearchResponse(
    val success: Boolean,
    val tipo: String? = null,
    val item: BarcodeItemDto? = null,
    val error: String? = null
)
