/*
 * Moshi model of a profile reply: a success flag plus optional user and daily summary.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only success is required; the other fields default to null.
 */
@JsonClass(generateAdapter = true)
data class PerfilResponse(
    val success: Boolean,
    val user: UserDto? = null,
    @Json(name = "resumen_hoy") val resumenHoy: ResumenHoyDto? = null,
)
