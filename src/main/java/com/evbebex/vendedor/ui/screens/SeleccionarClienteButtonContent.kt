package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SeleccionarClienteButtonContent {
    /**
     * Row content for a button: the 16.dp icon has no content description because the text beside
     * it already names the action, and the 6.dp spacer separates them.
     */
    val content: @Composable (RowScope.() -> Unit) =         { androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.PersonAdd, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(16.dp)); androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(6.dp)); androidx.compose.material3.Text("Seleccionar Cliente", fontSize = 13.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

}
