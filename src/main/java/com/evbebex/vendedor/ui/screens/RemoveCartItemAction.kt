/*
 * Removes the cart item at the stored index, then clears that index.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem

/** Elimina del carrito el ítem cuyo índice está en [itemToDeleteIndex]. */
internal class RemoveCartItemAction(
    private val itemToDeleteIndex: MutableState<Int?>,
    private val cartItems: MutableState<List<CartItem>>
) : () -> Unit {
    override fun invoke() {
        // The index must be set when this runs, because !! throws on null.
        val idx = itemToDeleteIndex.value!!
        itemToDeleteIndex.value = null
        // An out-of-range index, such as 3 in a two-item cart, leaves the cart unchanged.
        if (idx >= 0 && idx < cartItems.value.size) {
            val newList = cartItems.value.toMutableList()
            newList.removeAt(idx)
            // A new list is assigned rather than the old one changed, so the state holder gets a
            // new value.
            cartItems.value = newList
        }
    }
}
