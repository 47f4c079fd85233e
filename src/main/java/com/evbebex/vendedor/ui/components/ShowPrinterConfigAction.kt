package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState

/** Callback that shows the printer configuration dialog. */
internal class ShowPrinterConfigAction(
    private val showPrinterConfigDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This only ever sets the flag to true; nothing in this action closes the dialog.
        showPrinterConfigDialog.value = true
    }
}
