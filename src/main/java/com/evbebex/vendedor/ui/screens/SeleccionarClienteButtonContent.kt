/*
 * Row content for a Seleccionar Cliente button: a 16 dp person-add icon, a 6 dp gap and a 13 sp
 * bold label.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SeleccionarClienteButtonContent {
    /**
     * The RowScope receiver lays the three pieces out side by side in the button's row; the icon
     * has no content description, so only the label text is announced.
     */
    val content: @Composable (RowScope.() -> Unit) = {
        Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Seleccionar Cliente", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
