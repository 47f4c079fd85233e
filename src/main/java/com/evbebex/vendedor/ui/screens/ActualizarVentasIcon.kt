package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ActualizarVentasIcon {
    /**
     * Carries its own content description, since this lambda draws no text label beside the icon.
     */
    val content: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Actualizar Ventas", tint = Color.White)
    }
}
