/*
 * Draws the ReceiptLong icon in white at the default size, labelled "Mi Cuadre" for screen
 * readers.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun MiCuadreIcon() = Icon(Icons.Default.ReceiptLong, "Mi Cuadre", tint = Color.White)
