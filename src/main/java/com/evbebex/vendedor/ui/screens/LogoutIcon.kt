package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.filled.Logout
import androidx.compose.runtime.Composable

internal object LogoutIcon {
    /**
     * Red logout icon with no size modifier, so it keeps Material3's default 24.dp.
     */
    val content: @Composable () -> Unit =         { androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.Logout, contentDescription = null, tint = androidx.compose.ui.graphics.Color(0xFFEF4444)) }

}
