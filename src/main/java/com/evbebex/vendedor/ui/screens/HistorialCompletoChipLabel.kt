/*
 * 10 sp "Historial Completo" chip label, the same size as the Hoy and Esta Semana labels.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object HistorialCompletoChipLabel {
  @Composable
  operator fun invoke() {
    Text(text = "Historial Completo", fontSize = 10.sp)
  }
}
