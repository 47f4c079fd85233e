/*
 * Button-row content holding one unstyled "Entendido" text, which takes the theme's default size
 * and weight.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object EntendidoButtonLabel {
    val content: @Composable (RowScope.() -> Unit) = {
        Text("Entendido")
    }
}
