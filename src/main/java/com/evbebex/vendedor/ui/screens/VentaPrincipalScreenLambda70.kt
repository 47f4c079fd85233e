package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object VentaPrincipalScreenLambda70 {
    /**
     * Unstyled label, so it inherits the enclosing button's text style and color.
     */
    val lambda70: @Composable (RowScope.() -> Unit) =         { androidx.compose.material3.Text("Entendido") }

}
