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
     * Items are keyed by id so each card keeps its state when the list reorders; ids must be
     * unique, since duplicate keys make the LazyColumn throw.
     */
    private val clienteKey: (ClienteDto) -> Any = { item ->
        item.id
    }

    /**
     * The lambda captures this dto's id and name, so it is remembered per dto.
     */
    fun tomarPedidoCallback(
        onTomarPedido: (Int, String) -> Unit,
        dto: ClienteDto,
    ): () -> Unit = { onTomarPedido(dto.id, dto.nombre) }

    override fun invoke(scope: LazyListScope) {
        scope.items(
            items = clientes.value,
            key = clienteKey,
        ) { dto ->
            val onTomarPedidoItem = remember(onTomarPedido, dto) { tomarPedidoCallback(onTomarPedido, dto) }
            ClienteCard(
                dto,
                onTomarPedidoItem,
                DialClick(dto, context),
                GpsClick(dto, context),
            )
        }
    }
}
