package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object MisPedidosScreenLambda20 {
    /**
     * The emoji is part of the string, so it counts toward the label's width and spoken text.
     */
    val lambda5: @Composable () -> Unit = {
        Text("✅ Aprobados", fontSize = 11.sp)
    }
}
