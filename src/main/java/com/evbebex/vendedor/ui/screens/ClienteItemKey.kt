package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDto

/** Key del elemento en la posición dada. */
internal class ClienteItemKey(
    private val key: (ClienteDto) -> Any,
    private val items: List<ClienteDto>
) : (Int) -> Any {
    /**
     * idx must be in 0 until items.size, or the list lookup throws.
     */
    override fun invoke(idx: Int) = key(items[idx])
}
