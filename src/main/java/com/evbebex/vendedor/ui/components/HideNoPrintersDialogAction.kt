/*
 * Closes the no-printers dialog by setting its shared visibility flag to false.
 */
package com.evbebex.vendedor.ui.components

private fun hideNoPrintersDialog(showNoPrintersDialog: androidx.compose.runtime.MutableState<Boolean>) {
    showNoPrintersDialog.value = false
}
