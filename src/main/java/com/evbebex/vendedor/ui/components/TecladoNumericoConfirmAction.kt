/*
 * Handles the keypad's confirm press. It does nothing while isInvalid is set; otherwise it parses
 * the typed text and passes the number and the current mode to onConfirm.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState

private class TecladoNumericoConfirmAction(
    private val isInvalid: Boolean,
    private val minPrice: Double?,
    private val onConfirm: (Double, Boolean) -> Unit,
    private val inputStrState: MutableState<String>,
    private val isPriceModeState: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        if (!isInvalid) {
            // Empty or unparseable text falls back to 1.0 in quantity mode, and to minPrice (or
            // 0.0 when that is null) in price mode.
            val canonical = inputStrState.value.toDoubleOrNull() ?: if (!isPriceModeState.value) 1.0 else (minPrice ?: 0.0)
            onConfirm(canonical, isPriceModeState.value)
        }
    }
}
