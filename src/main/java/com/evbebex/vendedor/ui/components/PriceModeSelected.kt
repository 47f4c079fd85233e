/*
 * Switches the shared toggle into price mode and reloads the input text from the starting price.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState
import java.util.Locale

private class PriceModeSelected(
    private val isPriceMode: MutableState<Boolean>,
    private val inputStr: MutableState<String>,
    private val isFreshInput: MutableState<Boolean>,
    private val initialPrice: Double
) : () -> Unit {
    override fun invoke() {
        // Does nothing if price mode is already on, so the current input is kept.
        if (!isPriceMode.value) {
            isPriceMode.value = true
            // Locale.US keeps a dot separator, e.g. 12.5 becomes "12.50".
            inputStr.value = String.format(Locale.US, "%.2f", initialPrice)
            isFreshInput.value = true
        }
    }
}
