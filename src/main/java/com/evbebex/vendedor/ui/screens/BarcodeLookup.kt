package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.util.BarcodeGunManager
import org.json.JSONObject

/**
 * The presentation a scanned code stands for: the one carrying that barcode, else the unit one,
 * else the first. A null code (the camera hands over only the product) gives the unit one.
 */
internal fun presentacionDelCodigo(producto: ProductoDto, codigo: String?): PresentacionDto? =
    producto.presentaciones.firstOrNull { codigo != null && BarcodeGunManager.matchesBarcode(it.codigoBarras, codigo) }
        ?: producto.presentaciones.firstOrNull { it.cantidadBase == 1 }
        ?: producto.presentaciones.firstOrNull()

// One unit of the scanned presentation, merged into an equal line like a catalog add.
internal fun agregarProductoEscaneado(cartItems: MutableState<List<CartItem>>, producto: ProductoDto, codigo: String?) {
    addItemToCart(cartItems, producto, presentacionDelCodigo(producto, codigo), 1)
}

/** Outcome of GET buscar-barra: the product, or the server's reason when there is none. */
internal class BarcodeLookupResult(val producto: ProductoDto?, val mensaje: String)

/**
 * Asks the server for a code missing from the loaded products. Network failures are left to the
 * caller, which words them for its own screen.
 */
internal suspend fun buscarCodigoEnServidor(apiService: ApiService, token: String, codigo: String): BarcodeLookupResult {
    val response = apiService.buscarPorBarra(codigo, token)
    val body = response.body()
    val item = body?.item
    if (response.isSuccessful && body?.success == true && item != null) {
        val producto = ProductoDto(
            id = item.productoId,
            codigo = item.productoCodigo,
            // A product-level hit means the scanned code is the product's own barcode; keeping it
            // lets the next scan of the same code be found locally.
            codigoBarras = if (body.tipo == "producto") codigo else null,
            nombre = item.productoNombre,
            precioBase = item.precioBase ?: item.precio ?: 0.0,
            stockDisponible = item.stockDisponible,
            agotado = item.stockDisponible <= 0.0,
            presentaciones = item.presentaciones.orEmpty()
        )
        return BarcodeLookupResult(producto, "Agregado: ${producto.nombre}")
    }
    val mensaje = body?.error ?: try {
        response.errorBody()?.string()?.let { JSONObject(it).let { json -> json.optString("error", json.optString("message")) } }
    } catch (e: Exception) {
        null
    }
    return BarcodeLookupResult(null, mensaje?.takeIf { it.isNotBlank() } ?: "Producto no encontrado: $codigo")
}
