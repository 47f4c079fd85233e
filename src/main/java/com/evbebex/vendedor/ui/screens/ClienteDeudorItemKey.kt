/*
 * Turns a per-debtor key function into index form: the key for position i is key(items[i]).
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDeudorDto

internal class ClienteDeudorItemKey(
    private val key: (ClienteDeudorDto) -> Any,
    private val items: List<ClienteDeudorDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
