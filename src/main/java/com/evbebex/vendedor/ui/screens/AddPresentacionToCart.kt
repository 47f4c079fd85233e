package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto

// Lambda extraída de CatalogoScreen
internal class AddPresentacionToCart(
    val prod: ProductoDto,
    val cartItems: MutableState<List<CartItem>>
) : Function2<PresentacionDto?, Int, Unit> {
    /**
     * The product is fixed at construction, so callers pass only the presentation and i.
     */
    override operator fun invoke(dto: PresentacionDto?, i: Int) {
        addItemToCart(cartItems, prod, dto, i)
    }
}
