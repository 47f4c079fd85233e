/*
 * Request body serialized by Moshi; almacenId is sent as 1 unless the caller passes another value.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConvertirCotizacionRequest(
    @Json(name = "id") val id: Int,
    @Json(name = "almacen_id") val almacenId: Int = 1,
)
