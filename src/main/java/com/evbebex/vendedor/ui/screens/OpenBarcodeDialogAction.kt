/*
 * Function object that sets the shared barcode-dialog flag to true; it never sets the flag back to
 * false.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenBarcodeDialogAction(private val showBarcodeDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showBarcodeDialog.value = true
    }
}
