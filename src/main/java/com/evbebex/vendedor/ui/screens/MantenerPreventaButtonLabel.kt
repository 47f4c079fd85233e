/*
 * Plain 12 sp "Mantener en Preventa" button label, the same size as the Cancelar and Sí, Rechazar
 * labels.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object MantenerPreventaButtonLabel {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(text = "Mantener en Preventa", fontSize = 12.sp)
  }
}
