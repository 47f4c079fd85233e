/*
 * Content-type lambda for the list rows: it reads the row at each index, then returns null for
 * every index.
 */
package com.evbebex.vendedor.ui.components

import com.evbebex.vendedor.data.model.ProductoDto

internal class CatalogoSearchContentType(
    private val items: List<ProductoDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
