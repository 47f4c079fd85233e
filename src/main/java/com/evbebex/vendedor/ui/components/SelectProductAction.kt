/*
 * A callable object that passes its stored product to onProductSelected each time it is invoked.
 */
package com.evbebex.vendedor.ui.components

import com.evbebex.vendedor.data.model.ProductoDto

internal class SelectProductAction(
    private val onProductSelected: (ProductoDto) -> Unit,
    private val prod: ProductoDto
): () -> Unit {
    override operator fun invoke() {
        onProductSelected(prod)
    }
}
