/*
 * Turns a key function of index and product into the index-only key lambda that LazyColumn
 * expects.
 */
package com.evbebex.vendedor.ui.components

import com.evbebex.vendedor.data.model.ProductoDto

internal class CatalogoSearchItemKey(
    private val key: (Int, ProductoDto) -> Any,
    private val items: List<ProductoDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
