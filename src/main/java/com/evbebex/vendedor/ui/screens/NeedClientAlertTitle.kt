package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object NeedClientAlertTitle {
    /**
     * Bold 17.sp dark title; a plain () -> Unit slot, not row content.
     */
    val content: @Composable () -> Unit =         { androidx.compose.material3.Text("Selecciona el Cliente", color = androidx.compose.ui.graphics.Color(0xFF0F172A), fontSize = 17.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

}
