/*
 * Switches the shared toggle from price mode to quantity mode and reloads the input text from the
 * starting quantity.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState

private class QuantityModeSelected(
    private val isPriceMode: MutableState<Boolean>,
    private val inputStr: MutableState<String>,
    private val isFreshInput: MutableState<Boolean>,
    private val initialQty: Double
) : () -> Unit {
    override fun invoke() {
        // Does nothing if quantity mode is already on, so the current input is kept.
        if (isPriceMode.value) {
            isPriceMode.value = false
            // Whole quantities are shown without a decimal part
            inputStr.value =
                if (initialQty % 1.0 == 0.0) {
                    // For example, 3.0 gives "3".
                    initialQty.toInt().toString()
                } else {
                    // For example, 2.5 gives "2.5", with no fixed number of decimal places, unlike
                    // price mode.
                    initialQty.toString()
                }
            // Set after the new text, as in PriceModeSelected.
            isFreshInput.value = true
        }
    }
}
