package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object TodosEstadosChipLabel {
    /**
     * Plain 11.sp text, allocated once rather than on every recomposition.
     */
    val content: @Composable () -> Unit = {
        Text("Todos", fontSize = 11.sp)
    }
}
