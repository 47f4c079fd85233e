package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.TicketPrintData

internal class PrintTicketAction(
    private val pedido: PedidoResumenDto,
    private val authManager: AuthManager,
    private val ticketParaImprimir: MutableState<TicketPrintData?>
) : () -> Unit {
    /**
     * Ticket data is built only when tapped, with authManager.getUserName() as it is at that moment.
     * Setting ticketParaImprimir passes it to whatever observes that state.
     */
    override fun invoke() {
        val data = pedidoToTicketPrintData(pedido, authManager.getUserName())
        ticketParaImprimir.value = data
    }
}
