package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class FechaTodosClick(private val filtroFecha: MutableState<String>) : () -> Unit {
    override operator fun invoke() {
        // Composables reading filtroFecha recompose; exact-match checks need this same lowercase
        // spelling.
        filtroFecha.value = "todos"
    }
}
