/*
 * Click handler that records which ticket is to be deleted, then raises the flag that shows the
 * delete-confirmation dialog.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class TicketDeleteAction(
    private val ticketNum: Int,
    private val ticketToDelete: MutableState<Int?>,
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        ticketToDelete.value = ticketNum
        showDeleteSaleConfirmDialog.value = true
    }
}
