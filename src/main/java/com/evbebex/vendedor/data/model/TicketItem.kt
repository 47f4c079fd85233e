package com.evbebex.vendedor.data.model

/**
 * Item de un ticket.
 */
data class TicketItem(
    val nombre: String,
    val presentacion: String,
    val cantidad: Double,
    val precioUnitario: Double,
    val subtotal: Double
)
