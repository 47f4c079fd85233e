/*
 * 10 sp "Esta Semana" chip label, called through its operator invoke.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object EstaSemanaChipLabel {
  @Composable
  operator fun invoke() {
    Text(text = "Esta Semana", fontSize = 10.sp)
  }
}
