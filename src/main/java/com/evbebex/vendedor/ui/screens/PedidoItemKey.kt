package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.PedidoResumenDto

// Maps a list index to the key of the item at that position.
class PedidoItemKey(
    private val key: (PedidoResumenDto) -> Any,
    private val items: List<PedidoResumenDto>,
) : (Int) -> Any {
    /**
     * index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
