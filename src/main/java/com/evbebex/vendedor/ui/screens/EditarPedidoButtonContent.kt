/*
 * Row content for the edit-order button: a 16 dp edit icon, a 6 dp gap and a bold 13 sp label that
 * names both editing the order and changing its items.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * It uses the same icon size, gap and text size as AprobarPedidoButtonContent, so the contents of
 * the two buttons match in size.
 */
internal object EditarPedidoButtonContent {
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Edit, null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text("Editar Pedido / Modificar Ítems", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
