package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal object NeedClientAlertIcon {
    /**
     * Standalone 44.dp amber icon; its null description leaves screen readers to rely on nearby
     * text.
     */
    val content: @Composable () -> Unit =         { androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.PersonAdd, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(44.dp), tint = androidx.compose.ui.graphics.Color(0xFFD97706)) }

}
