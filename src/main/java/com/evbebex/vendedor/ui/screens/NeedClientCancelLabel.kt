/*
 * 13 sp "Cancelar" label for the need-client alert's button, drawn in its own color value instead
 * of the button's default.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object NeedClientCancelLabel {
    val content: @Composable (RowScope.() -> Unit) = {
        Text("Cancelar", color = Color(0xFF64748B), fontSize = 13.sp)
    }
}
