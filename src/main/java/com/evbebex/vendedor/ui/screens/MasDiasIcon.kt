/*
 * Draws a 14 dp Add icon with a fixed tint, described as "Más días" for accessibility services.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Arguments are positional: image, content description, modifier, then tint.
 */
@Composable
internal fun MasDiasIcon() = Icon(
    Icons.Default.Add,
    "Más días",
    Modifier.size(14.dp),
    Color(0xFF334155)
)
