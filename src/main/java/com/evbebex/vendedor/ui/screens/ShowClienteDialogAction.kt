/*
 * Replaces the need-client alert with the client dialog by closing one and opening the other in a
 * single call.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowClienteDialogAction(
    private val showNeedClientAlert: MutableState<Boolean>,
    private val showClienteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showNeedClientAlert.value = false
        showClienteDialog.value = true
    }
}
