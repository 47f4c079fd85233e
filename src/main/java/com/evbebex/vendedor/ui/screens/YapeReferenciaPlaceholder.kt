/*
 * Shows a fixed example value in 11 sp text, the same size as YapeReferenciaLabel.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun YapeReferenciaPlaceholder() {
    Text("Ej: 123456", fontSize = 11.sp)
}
