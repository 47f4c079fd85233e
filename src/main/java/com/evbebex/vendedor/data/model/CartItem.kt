package com.evbebex.vendedor.data.model

/**
 * Item del carrito (estado local, no se serializa tal cual)
 */
data class CartItem(
    val producto: ProductoDto,
    var presentacion: PresentacionDto?,
    var cantidad: Double = 1.0,
    var precioUnitario: Double = 0.0,
    var subtotal: Double = 0.0,
    var almacen: String = "AL MKT",
    /** Si una escala aplicó, registramos cuál. */
    var escalaAplicada: EscalaPrecioDto? = null
) {
    /**
     * Mutates this item and returns the same instance.
     */
    fun recalcular(): CartItem {
        // Rounds to cents, ties up: 1.5 × 2.25 = 3.375 → 337.5 → 338 → 3.38.
        subtotal = Math.round(cantidad * precioUnitario * 100.0) / 100.0
        return this
    }
}
