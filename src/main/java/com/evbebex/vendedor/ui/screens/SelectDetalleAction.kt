/*
 * Callback bound to one pedido that stores it in pedidoSeleccionadoDetalle, so whatever observes
 * that state sees the selection.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.PedidoResumenDto

internal class SelectDetalleAction(
    private val pedido: PedidoResumenDto,
    private val pedidoSeleccionadoDetalle: MutableState<PedidoResumenDto?>
) : () -> Unit {
    override fun invoke() {
        pedidoSeleccionadoDetalle.value = pedido
    }
}
