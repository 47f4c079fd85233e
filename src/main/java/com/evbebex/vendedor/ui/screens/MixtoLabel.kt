/*
 * Shows the fixed text "Mixto" at 11 sp bold, the style shared by the other labels here.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun MixtoLabel() = Text("Mixto", fontSize = 11.sp, fontWeight = FontWeight.Bold)
