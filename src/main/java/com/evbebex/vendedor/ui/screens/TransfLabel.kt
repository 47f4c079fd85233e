/*
 * Shows the abbreviated text "Transf." at 11 sp bold, like the other labels in this package.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun TransfLabel() = Text("Transf.", fontSize = 11.sp, fontWeight = FontWeight.Bold)
