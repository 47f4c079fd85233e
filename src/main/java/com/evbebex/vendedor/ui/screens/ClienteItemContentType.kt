package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDto

/** contentType del elemento en la posición dada. */
internal class ClienteItemContentType(
    private val contentType: (ClienteDto) -> Any?,
    private val items: List<ClienteDto>
) : (Int) -> Any? {
    /**
     * Same index rule as the key lookup; null from contentType is passed through.
     */
    override fun invoke(idx: Int) = contentType(items[idx])
}
