/*
 * Draws a 14 dp Remove icon with a fixed tint, described as "Menos días" for accessibility
 * services.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Size and tint match MasDiasIcon, so the two render as a matching pair.
 */
@Composable
internal fun MenosDiasIcon() = Icon(
    Icons.Default.Remove,
    "Menos días",
    Modifier.size(14.dp),
    Color(0xFF334155)
)
