/*
 * Writes every text change straight into the montoSolo state, with no filtering.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

class MontoSoloChangeHandler(
    private val montoSolo: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        montoSolo.value = value
    }
}
