/*
 * Turns a per-debtor contentType function into the index-based form lazy lists take, reading items
 * by position.
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDeudorDto

internal class ClienteDeudorItemContentType(
    private val contentType: (ClienteDeudorDto) -> Any?,
    private val items: List<ClienteDeudorDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
