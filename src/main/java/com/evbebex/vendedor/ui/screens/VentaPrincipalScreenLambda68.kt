package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object VentaPrincipalScreenLambda68 {
    /**
     * Bold 17.sp dark title; a plain () -> Unit slot, not row content.
     */
    val lambda68: @Composable () -> Unit =         { androidx.compose.material3.Text("Selecciona el Cliente", color = androidx.compose.ui.graphics.Color(0xFF0F172A), fontSize = 17.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

}
