package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Restablece el filtro a "todos" y vacía la búsqueda. */
internal class MiDiaClearFiltros(
    private val filtroActivo: MutableState<String>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        filtroActivo.value = "todos"
        searchQuery.value = ""
    }
}
