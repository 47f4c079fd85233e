package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object AprobadosChipLabel {
    /**
     * The emoji is part of the string, so it counts toward the label's width and spoken text.
     */
    val content: @Composable () -> Unit = {
        Text("✅ Aprobados", fontSize = 11.sp)
    }
}
