/*
 * Adapts a two-argument key function over index and cart item into an index-only lookup.
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.CartItem

private class VentaPrincipalScreenItemsIndexedKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<CartItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
