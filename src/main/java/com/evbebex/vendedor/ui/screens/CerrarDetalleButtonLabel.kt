/*
 * Row content for a close button: a plain 12 sp "Cerrar" label, kept as a RowScope lambda.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object CerrarDetalleButtonLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("Cerrar", fontSize = 12.sp)
    }
}
