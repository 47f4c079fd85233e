/*
 * Bold title of the stock/validation alert, in the same color value that OrderErrorIcon uses for
 * its tint.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal object OrderErrorTitle {
    val content: @Composable () -> Unit = {
        Text("Alerta de Stock / Validación", color = Color(0xFFDC2626), fontWeight = FontWeight.Bold)
    }
}
