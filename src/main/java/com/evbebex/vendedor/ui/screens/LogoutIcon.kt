/*
 * Logout icon kept as a composable lambda. It has no content description, and its tint has the
 * same color value as the CerrarSesionLabel text.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object LogoutIcon {
    val content: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Logout, contentDescription = null, tint = Color(0xFFEF4444))
    }
}
