/*
 * Selects 58 mm paper by updating the shared width state, then saving the current MAC, name and
 * width through PrinterPreferences.
 */
package com.evbebex.vendedor.ui.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.util.PrinterPreferences

/** Sets the paper width to 58 mm and persists the printer preferences. */
internal class Save58mmPrinterAction(
    private val context: Context,
    private val paperWidth: MutableState<Int>,
    private val selectedMac: MutableState<String>,
    private val selectedName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The state change comes first, so it stands even if the save below fails.
        paperWidth.value = 58
        PrinterPreferences.savePrinter(context, selectedMac.value, selectedName.value, 58)
    }
}
