/*
 * 10 sp "Hoy" chip label, called as HoyChipLabel() through its operator invoke.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object HoyChipLabel {
  @Composable
  operator fun invoke() {
    Text(text = "Hoy", fontSize = 10.sp)
  }
}
