package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ActualizarCuadreIcon() {
    // The description is read by screen readers because this icon stands alone; keep it non-null.
    Icon(Icons.Default.Refresh, "Actualizar Cuadre", tint = Color.White)
}
