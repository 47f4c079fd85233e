package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto

/**
 * Loads a pedido handed over by Mis Pedidos into the Venta cart for editing: its lines (matched
 * to the catalog, so stock and presentations are the current ones), client, payment terms and
 * the editing* fields that EditModeHeader shows. A queued offline order (OFF- code, not yet on
 * the server) is edited by its code and has no pedido id, so emitting it creates a new pedido
 * and the queued one is dropped; a server pedido keeps its id and is updated.
 */
internal fun cargarPedidoParaEditar(
    pedido: PedidoResumenDto,
    productos: List<ProductoDto>,
    clientes: List<ClienteDto>,
    cartItems: MutableState<List<CartItem>>,
    clienteSeleccionado: MutableState<ClienteDto?>,
    condicionPago: MutableState<String>,
    diasCredito: MutableState<Int>,
    diasCreditoInput: MutableState<String>,
    observacion: MutableState<String>,
    editingPedidoId: MutableState<Int?>,
    editingPedidoCodigo: MutableState<String?>,
    editingOfflineCode: MutableState<String?>
) {
    cartItems.value = pedido.detalles.orEmpty().map { d ->
        // A product missing from the loaded catalog still comes in, under the name and
        // presentation the pedido carries.
        val producto = productos.firstOrNull { it.id == d.productoId }
            ?: ProductoDto(id = d.productoId ?: 0, codigo = d.productoCodigo ?: "", nombre = d.productoNombre, precioBase = d.precioUnitario)
        val presentacion = producto.presentaciones.firstOrNull { it.id == d.presentacionId }
            ?: PresentacionDto(id = d.presentacionId, nombre = d.presentacionNombre ?: d.unidadAbrev ?: "UND", precio = d.precioUnitario)
        CartItem(producto = producto, presentacion = presentacion, cantidad = d.cantidad, precioUnitario = d.precioUnitario).recalcular()
    }
    clienteSeleccionado.value = clientes.firstOrNull { it.id == pedido.clienteId }
        ?: ClienteDto(id = pedido.clienteId ?: 0, nombre = pedido.clienteNombre, documento = pedido.clienteDocumento)
    condicionPago.value = pedido.condicionPago
    pedido.diasCredito?.takeIf { it > 0 }?.let {
        diasCredito.value = it
        diasCreditoInput.value = it.toString()
    }
    observacion.value = pedido.observacion ?: ""
    val offline = pedido.codigo.startsWith("OFF-")
    editingPedidoId.value = if (offline) null else pedido.id
    editingPedidoCodigo.value = pedido.codigo
    editingOfflineCode.value = if (offline) pedido.codigo else null
}
