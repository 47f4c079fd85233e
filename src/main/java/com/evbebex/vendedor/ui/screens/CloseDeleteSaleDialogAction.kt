package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Cierra el diálogo de confirmación para eliminar una venta. */
internal class CloseDeleteSaleDialogAction(
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Only hides the dialog; no sale is deleted and no other state changes.
     */
    override fun invoke() {
        showDeleteSaleConfirmDialog.value = false
    }
}
