/*
 * Composable lambda that draws the refresh icon, announced as Refrescar, ready to pass wherever an
 * icon slot is expected.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object RefrescarIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh, contentDescription = "Refrescar"
        )
    }
}
