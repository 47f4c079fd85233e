/*
 * Clears the order error message as a no-argument callback, where null means no error.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearOrderErrorAction(
    private val orderErrorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        orderErrorMessage.value = null
    }
}
