package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object TomarPedidoButtonContent {
    /**
     * Same layout as the client-selection row (16.dp icon, 6.dp gap, bold label), but the label is
     * 12.sp instead of 13.sp; change both together.
     */
    val content: @Composable (RowScope.() -> Unit) =         { androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.AddShoppingCart, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(16.dp)); androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(6.dp)); androidx.compose.material3.Text("Tomar Pedido", fontSize = 12.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

}
