package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDto

/** Selector key de ítems por cliente. */
internal object ClienteIdSelector : (ClienteDto) -> Any {
    /**
     * Keys come from cliente.id, so duplicate ids would give duplicate list keys, which Compose
     * rejects.
     */
    override fun invoke(cliente: ClienteDto) = cliente.id
}
