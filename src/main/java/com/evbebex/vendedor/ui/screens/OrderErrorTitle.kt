package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable

internal object OrderErrorTitle {
    /**
     * Uses the same 0xFFDC2626 red as the 48.dp error icon.
     */
    val content: @Composable () -> Unit =         { androidx.compose.material3.Text("Alerta de Stock / Validación", color = androidx.compose.ui.graphics.Color(0xFFDC2626), fontWeight = androidx.compose.ui.text.font.FontWeight.Bold) }

}
