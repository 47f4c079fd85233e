/*
 * Wraps the confirm step of the delete-sale dialog as a no-argument function object, so a dialog
 * button can take it as its callback. It holds the dialog flag, the ticket to delete and all
 * ticket, cart and editing state, and hands them to eliminarVentaCompleta when invoked.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

import kotlin.Pair

/** Confirma el diálogo de eliminación de venta y llama a [eliminarVentaCompleta]. */
internal class DeleteSaleConfirmAction(
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>,
    private val ticketToDelete: MutableState<Int?>,
    private val clienteGenerico: ClienteDto,
    private val context: Context,
    private val ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    private val activeTicketId: MutableState<Int>,
    private val cartItems: MutableState<List<CartItem>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val editingPedidoId: MutableState<Int?>,
    private val editingPedidoCodigo: MutableState<String?>,
    private val editingOfflineCode: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The flag is lowered first, so the dialog is already closed even if eliminarVentaCompleta
        // throws.
        showDeleteSaleConfirmDialog.value = false
        // ticketToDelete is read at invoke time, so the latest choice is used, and a null value is
        // passed on as is.
        eliminarVentaCompleta(
            clienteGenerico, context,
            ticketsData, activeTicketId, cartItems, clienteSeleccionado,
            editingPedidoId, editingPedidoCodigo, editingOfflineCode, ticketToDelete.value)
    }
}
