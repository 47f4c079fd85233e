/*
 * 16 dp smartphone icon for the digital amount. Its tint differs from MontoEfectivoIcon's, and its
 * null description leaves the field label to name it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun MontoDigitalIcon() {
    Icon(Icons.Default.Smartphone, null, Modifier.size(16.dp), tint = Color(0xFF7C3AED))
}
