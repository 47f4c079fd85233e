/*
 * Handles a keypad press. The "DEL" key goes to backspace and any other key is appended through
 * addDigit; both change the shared fresh-input and text states.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState

private class TecladoNumericoKeyAction(
    private val key: String,
    private val isFreshInputState: MutableState<Boolean>,
    private val inputStrState: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        if (key == "DEL") {
            backspace(isFreshInputState, inputStrState)
        } else {
            addDigit(isFreshInputState, inputStrState, key)
        }
    }
}
