/*
 * Row content for a Tomar Pedido button: a 16 dp add-to-cart icon, a 6 dp gap and a 12 sp bold
 * label.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object TomarPedidoButtonContent {
    /**
     * As a RowScope lambda, its pieces sit side by side in the button row; the icon has no
     * description, leaving the label to carry the text.
     */
    val content: @Composable (RowScope.() -> Unit) = {
        Icon(imageVector = Icons.Default.AddShoppingCart, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Tomar Pedido", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
