/*
 * Clears the shared error message state by setting it to null when invoked.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class CarritoErrorClearAction(
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        errorMessage.value = null
    }
}
