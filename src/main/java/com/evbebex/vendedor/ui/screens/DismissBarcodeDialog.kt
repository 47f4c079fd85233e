/*
 * Callback that hides the barcode dialog by setting its shared visibility flag to false. Calling
 * it again has the same effect.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissBarcodeDialog(
    private val showBarcodeDialog: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        setShowBarcodeDialog(showBarcodeDialog, value = false)
    }
}

private fun setShowBarcodeDialog(showBarcodeDialog: MutableState<Boolean>, value: Boolean) {
    showBarcodeDialog.value = value
}
