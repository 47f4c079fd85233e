/*
 * Starts rejecting one order: it marks that order as the one awaiting rejection and clears the
 * stored reason, so text typed for an earlier order is not carried over.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.PedidoResumenDto

class RejectPedidoAction(
    private val pedido: PedidoResumenDto,
    private val pedidoParaRechazar: MutableState<PedidoResumenDto?>,
    private val motivoRechazo: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pedidoParaRechazar.value = pedido
        motivoRechazo.value = ""
    }
}
