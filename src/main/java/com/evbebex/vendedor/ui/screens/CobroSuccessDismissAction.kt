/*
 * Clears the receipt state before calling the navigation callback, so the state is already null
 * when navigation runs.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class CobroSuccessDismissAction(
    private val onIrACuadre: () -> Unit,
    private val cobroSuccessRecibo: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        cobroSuccessRecibo.value = null
        onIrACuadre()
    }
}
