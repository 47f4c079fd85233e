package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal fun resetearFiltros(
    filtroEstado: MutableState<String>,
    filtroFecha: MutableState<String>
) { filtroEstado.value = "todos"; filtroFecha.value = "todos" }
