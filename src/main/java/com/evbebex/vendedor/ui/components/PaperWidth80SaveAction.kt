/*
 * Returns a handler that selects 80 mm paper, updating the shared width state and saving the width
 * with the current printer address and name.
 */
package com.evbebex.vendedor.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.util.PrinterPreferences

fun PaperWidth80SaveAction(
    context: Context,
    paperWidth: MutableState<Int>,
    selectedMac: MutableState<String>,
    selectedName: MutableState<String>
): () -> Unit = {
    paperWidth.value = 80
    PrinterPreferences.savePrinter(context, selectedMac.value, selectedName.value, 80)
}
