/*
 * Binds one order to onEditOrder, giving a no-argument handler that passes that order.
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.PedidoResumenDto

class EditOrderAction(
    private val onEditOrder: (PedidoResumenDto) -> Unit,
    private val pedido: PedidoResumenDto,
) : () -> Unit {
    override fun invoke(): Unit = onEditOrder(pedido)
}
