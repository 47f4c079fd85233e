/*
 * Maps a debtor to its id, to be used as an item key.
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDeudorDto

internal object ClienteIdKey : (ClienteDeudorDto) -> Any {
    override fun invoke(cliente: ClienteDeudorDto): Any = cliente.id
}
