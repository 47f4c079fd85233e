/*
 * Closes the success dialog by clearing its order code, then passes the stored code to
 * onOrderSuccess.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class CarritoOrderSuccessAction(
    private val onOrderSuccess: (String) -> Unit,
    private val code: String,
    private val successDialogOrderCode: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        successDialogOrderCode.value = null
        onOrderSuccess(code)
    }
}
