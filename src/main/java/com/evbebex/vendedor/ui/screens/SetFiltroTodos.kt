package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class SetFiltroTodos(
    private val filtroActivo: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // This replaces whatever filter key was set before.
        filtroActivo.value = "todos"
    }
}
