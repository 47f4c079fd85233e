package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MisPedidosScreenLambda2 {
    /**
     * No fontSize is set, so this inherits the surrounding text style.
     */
    val lambda10: @Composable RowScope.() -> Unit = {
        Text("Ver todos los pedidos")
    }
}
