package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Cierra el diálogo de confirmación para eliminar un ítem del carrito. */
internal class ClearItemToDeleteIndexAction(
    private val itemToDeleteIndex: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        // A null index is what hides the item deletion dialog.
        itemToDeleteIndex.value = null
    }
}
