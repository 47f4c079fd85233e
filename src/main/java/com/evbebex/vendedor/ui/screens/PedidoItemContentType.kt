package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.PedidoResumenDto

// Maps a list index to the content type of the item at that position.
class PedidoItemContentType(
    private val contentType: (PedidoResumenDto) -> Any?,
    private val items: List<PedidoResumenDto>,
) : (Int) -> Any? {
    /**
     * items is read at call time, so index must stay within its bounds.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
