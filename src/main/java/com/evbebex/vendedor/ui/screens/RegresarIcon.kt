/*
 * Composable lambda that draws the back arrow icon, announced as Regresar, ready to pass wherever
 * an icon slot is expected.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object RegresarIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowBack, contentDescription = "Regresar"
        )
    }
}
