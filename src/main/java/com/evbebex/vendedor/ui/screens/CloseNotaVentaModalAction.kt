package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Cierra el modal Nota de venta. */
internal class CloseNotaVentaModalAction(
    private val showNotaVentaModal: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only hides the modal. Cart and observation are left as they are.
        showNotaVentaModal.value = false
    }
}
