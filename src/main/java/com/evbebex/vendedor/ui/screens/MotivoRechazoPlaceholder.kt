/*
 * 11 sp placeholder that shows a sample rejection reason while the field is empty.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object MotivoRechazoPlaceholder {
    val content: @Composable () -> Unit = {
        Text("Ej. Cliente canceló pedido", fontSize = 11.sp)
    }
}
