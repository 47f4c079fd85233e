package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto

internal class AddPresentacionToCart(
    val prod: ProductoDto,
    val cartItems: MutableState<List<CartItem>>
) : (PresentacionDto?, Int) -> Unit {
    /**
     * The product is fixed at construction, so callers pass only the presentation and the quantity.
     */
    override operator fun invoke(presentacion: PresentacionDto?, cantidad: Int) {
        addItemToCart(cartItems, prod, presentacion, cantidad)
    }
}
