package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object MisPedidosScreenLambda19 {
    /**
     * Plain 11.sp text, allocated once rather than on every recomposition.
     */
    val lambda4: @Composable () -> Unit = {
        Text("Todos", fontSize = 11.sp)
    }
}
