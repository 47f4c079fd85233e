package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.PresentacionDto

// Adds the selected presentation with the current quantity, then resets the quantity to 1.
internal fun addToCart(
    sinStock: Boolean,
    onAddToCart: (PresentacionDto?, Int) -> Unit,
    selectedPresentacion: MutableState<PresentacionDto?>,
    count: MutableState<Int>
) {
    // Out of stock: nothing is added and the count is kept.
    if (!sinStock) {
        // Gets the count before the reset below; the presentation may be null.
        onAddToCart(selectedPresentacion.value, count.value)
        count.value = 1
    }
}
