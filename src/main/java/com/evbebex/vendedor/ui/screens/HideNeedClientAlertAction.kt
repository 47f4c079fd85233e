/*
 * Hides the need-client alert by setting its flag to false, as a no-argument callback.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class HideNeedClientAlertAction(
    private val showNeedClientAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showNeedClientAlert.value = false
    }
}
