/*
 * Row content for a Rechazar Pedido button: a 16 dp cancel icon, a 6 dp gap, then a 12 sp semibold
 * label.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object RechazarPedidoButtonContent {
    /**
     * Stored as a lambda with a RowScope receiver, so it fits a button's content slot; the icon's
     * null description leaves only the label to be announced.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Cancel, null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text("Rechazar Pedido", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
