/*
 * Renders one row of a lazy list of pedidos by wrapping the item at the given index in a
 * VentaItemCard. Its print, share and select callbacks are bound to that pedido: print builds
 * ticket data into ticketParaImprimir, share builds it and hands it to the sharing helper, and
 * select stores the pedido in pedidoSeleccionadoDetalle.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.TicketPrintData

internal class VentasItemContent(
    private val items: List<PedidoResumenDto>,
    private val authManager: AuthManager,
    private val ticketParaImprimir: MutableState<TicketPrintData?>,
    private val context: Context,
    private val pedidoSeleccionadoDetalle: MutableState<PedidoResumenDto?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must lie within items, otherwise the lookup throws.
        val pedido = items[i]
        // Fresh action objects are built on each composition, each capturing this pedido, so a
        // row's buttons act on that row's pedido.
        VentaItemCard(
            pedido = pedido,
            onPrintTicket = PrintTicketAction(
                pedido = pedido,
                authManager = authManager,
                ticketParaImprimir = ticketParaImprimir
            ),
            onWhatsApp = ShareTicketAction(
                pedido = pedido,
                authManager = authManager,
                context = context
            ),
            onSelect = SelectDetalleAction(
                pedido = pedido,
                pedidoSeleccionadoDetalle = pedidoSeleccionadoDetalle
            )
        )
    }
}
