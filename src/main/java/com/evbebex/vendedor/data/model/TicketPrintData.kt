/*
 * Immutable holder for the values a printed sale ticket shows: customer, payment breakdown,
 * seller, line items and totals.
 */
package com.evbebex.vendedor.data.model

/**
 * Omitted arguments default to a cash sale (contado, efectivo) with zero amounts, no payment
 * reference and no items.
 */
data class TicketPrintData(
    val codigo: String,
    val fechaHora: String,
    val clienteNombre: String,
    val clienteDocumento: String,
    val clienteDireccion: String = "",
    val condicionPago: String = "contado",
    val medioPago: String = "efectivo",
    val referenciaPago: String? = null,
    val montoRecibido: Double = 0.0,
    val vuelto: Double = 0.0,
    val montoEfectivo: Double = 0.0,
    val montoDigital: Double = 0.0,
    val vendedor: String = "Vendedor Minimarket",
    val items: List<TicketItem> = emptyList(),
    val subtotal: Double = 0.0,
    val igv: Double = 0.0,
    val total: Double = 0.0
)
