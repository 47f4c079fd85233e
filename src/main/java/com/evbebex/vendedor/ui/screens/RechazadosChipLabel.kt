/*
 * Rechazados chip label, drawn as 11 sp text when the object is called through invoke.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object RechazadosChipLabel {
  @Composable
  operator fun invoke() {
    Text(text = "\u274c Rechazados", fontSize = 11.sp)
  }
}
