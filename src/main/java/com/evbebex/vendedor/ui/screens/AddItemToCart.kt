package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto

/**
 * Adds [cantidad] of a product presentation to the cart. A line with the same product and
 * presentation absorbs the quantity; the price is worked out again for the merged quantity, so a
 * price scale reached by adding more applies to the whole line. A new list is assigned so Compose
 * sees the change.
 */
internal fun addItemToCart(
    cartItems: MutableState<List<CartItem>>,
    producto: ProductoDto,
    presentacion: PresentacionDto?,
    cantidad: Int
) {
    val actuales = cartItems.value
    val index = actuales.indexOfFirst { it.producto.id == producto.id && it.presentacion?.id == presentacion?.id }
    val total = cantidad + (if (index >= 0) actuales[index].cantidad else 0.0)
    val linea = CartItem(
        producto = producto,
        presentacion = presentacion,
        cantidad = total,
        precioUnitario = producto.calcularPrecioEfectivo(total, presentacion),
        escalaAplicada = producto.obtenerPrecioPorEscala(total, presentacion)
    ).recalcular()
    cartItems.value = if (index >= 0) actuales.toMutableList().also { it[index] = linea } else actuales + linea
}
