/*
 * Swaps dialogs by flipping two shared flags: the no-printers dialog hides and the printer
 * configuration dialog shows.
 */
package com.evbebex.vendedor.ui.components

private fun openPrinterConfigAction(
    showNoPrintersDialog: androidx.compose.runtime.MutableState<Boolean>,
    showPrinterConfigDialog: androidx.compose.runtime.MutableState<Boolean>) {
    showNoPrintersDialog.value = false
    showPrinterConfigDialog.value = true
}
