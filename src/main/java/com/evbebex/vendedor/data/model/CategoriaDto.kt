/*
 * Decodes a category as an id and a name with a Moshi-generated adapter.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoriaDto(
    val id: Int,
    val nombre: String
)
