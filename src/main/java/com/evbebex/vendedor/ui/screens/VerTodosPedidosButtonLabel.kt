/*
 * Holds one fixed button label as a RowScope composable lambda, matching the content slot of a
 * Material3 button.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object VerTodosPedidosButtonLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("Ver todos los pedidos")
    }
}
