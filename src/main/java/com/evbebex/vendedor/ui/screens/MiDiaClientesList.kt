/*
 * Builds the items of the day's client list: called with a LazyListScope, it emits one ClienteCard
 * per entry of the shared clientes state, each with a remembered order callback and DialClick and
 * GpsClick built from that client and the context.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evbebex.vendedor.data.model.ClienteDto

// Contenido de la LazyColumn con los clientes del día
private class MiDiaClientesList(
    val clientes: MutableState<List<ClienteDto>>,
    val onTomarPedido: (clienteId: Int, clienteNombre: String) -> Unit,
    val context: Context,
) : (LazyListScope) -> Unit {
    /**
     * Keys items by client id so per-item state follows the client when the list changes; lazy
     * lists reject duplicate keys.
     */
    private val clienteKey: (ClienteDto) -> Any = { item ->
        item.id
    }

    /**
     * The lambda captures this client's id and name, so it is remembered per client.
     */
    fun tomarPedidoCallback(
        onTomarPedido: (Int, String) -> Unit,
        cliente: ClienteDto,
    ): () -> Unit = { onTomarPedido(cliente.id, cliente.nombre) }

    override fun invoke(scope: LazyListScope) {
        // Reading clientes.value here means assigning a new list re-emits the items.
        scope.items(
            items = clientes.value,
            key = clienteKey,
        ) { cliente ->
            val onTomarPedidoItem = remember(onTomarPedido, cliente) { tomarPedidoCallback(onTomarPedido, cliente) }
            ClienteCard(
                cliente,
                onTomarPedidoItem,
                DialClick(cliente, context),
                GpsClick(cliente, context),
            )
        }
    }
}
