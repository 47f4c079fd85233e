/*
 * Builds the catalogue list body as a LazyListScope lambda. It emits one ProductoCard per product
 * in the filtered list, and each card's click handler is an AddPresentacionToCart bound to that
 * product and the shared cart state.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto

internal class CatalogoItemsBuilder(
    private val filteredProductos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once per invocation, and items indexes into that snapshot. With a null
        // key, entries are identified by position, and an empty list produces no cards.
        val productos = filteredProductosValue(filteredProductos)
        scope.items(
            count = productos.size,
            key = null,
            contentType = { null }
        ) { index ->
            val producto = productos[index]
            ProductoCard(
                producto = producto,
                onClick = AddPresentacionToCart(producto, cartItems)
            )
        }
    }
}

private fun filteredProductosValue(filteredProductos: MutableState<List<ProductoDto>>): List<ProductoDto> =
    filteredProductos.value
