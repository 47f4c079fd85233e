/*
 * Marks the tapped order summary as selected by writing it into caller-owned state that observers
 * read.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.PedidoResumenDto

private fun abrirPedido(p: PedidoResumenDto, pedidoSeleccionado: MutableState<PedidoResumenDto?>) {
    pedidoSeleccionado.value = p
}
