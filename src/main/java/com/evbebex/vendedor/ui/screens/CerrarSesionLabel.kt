/*
 * Bold "Cerrar Sesión" text in the same color value that LogoutIcon uses for its tint.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun CerrarSesionLabel() {
    Text("Cerrar Sesión", color = Color(0xFFEF4444), fontWeight = FontWeight.Bold)
}
