/*
 * Each call resets the shared receipt state to null.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class CobroSuccessClearAction(
    private val cobroSuccessRecibo: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        cobroSuccessRecibo.value = null
    }
}
