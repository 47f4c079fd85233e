/*
 * Builds a list key joining id and codigo with an underscore, e.g. "7_A1".
 */
package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.PedidoResumenDto

internal object PedidoKey : (PedidoResumenDto) -> String {
    override fun invoke(pedido: PedidoResumenDto) = "${pedido.id}_${pedido.codigo}"
}
