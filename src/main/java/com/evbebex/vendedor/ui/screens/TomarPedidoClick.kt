package com.evbebex.vendedor.ui.screens

import com.evbebex.vendedor.data.model.ClienteDto

/** Abre la toma de pedido para el cliente. */
internal class TomarPedidoClick(
    private val onTomarPedido: (Int, String) -> Unit,
    private val cliente: ClienteDto
) : () -> Unit {
    override fun invoke() {
        // Sends the id and name of the cliente bound at construction, not a looked-up one.
        onTomarPedido(cliente.id, cliente.nombre)
    }
}
