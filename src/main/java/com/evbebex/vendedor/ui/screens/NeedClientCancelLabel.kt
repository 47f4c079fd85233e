package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object NeedClientCancelLabel {
    /**
     * Row content with only a grey label, so no icon or spacer.
     */
    val content: @Composable (RowScope.() -> Unit) =         { androidx.compose.material3.Text("Cancelar", color = androidx.compose.ui.graphics.Color(0xFF64748B), fontSize = 13.sp) }

}
