/*
 * User record read from JSON, with the rol_id and rol_nombre keys mapped to camelCase properties.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Fields that default to null may be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class UserDto(
    val id: Int,
    val nombre: String,
    val usuario: String,
    val email: String? = null,
    val telefono: String? = null,
    @Json(name = "rol_id") val rolId: Int? = null,
    @Json(name = "rol_nombre") val rolNombre: String? = null,
)
