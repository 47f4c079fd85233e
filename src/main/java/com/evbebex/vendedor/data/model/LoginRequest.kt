/*
 * Login request body, written by a Moshi-generated adapter as usuario and password keys.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    val usuario: String,
    val password: String
)
