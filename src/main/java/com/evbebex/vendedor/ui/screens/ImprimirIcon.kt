/*
 * Draws the Print material icon with a fixed tint and no content description, so it is decorative.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * No size modifier is passed, so Material's default icon size applies.
 */
@Composable
private fun ImprimirIcon() = Icon(Icons.Default.Print, null, tint = Color(0xFF0284C7))
