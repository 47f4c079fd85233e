/*
 * Row content for the approve-for-dispatch button: a 16 dp check-circle icon, a 6 dp gap and a
 * bold 13 sp label, kept as a RowScope lambda that a button can take as its content.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The icon has a null content description, so accessibility services read only the label text
 * beside it.
 */
internal object AprobarPedidoButtonContent {
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.CheckCircle, null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text("Aprobar para Despacho", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
