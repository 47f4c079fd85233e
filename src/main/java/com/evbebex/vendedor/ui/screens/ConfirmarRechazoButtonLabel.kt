/*
 * Bold 12 sp "Sí, Rechazar" label for the button that confirms a rejection. The bold weight sets
 * it apart from the plain Cancelar label of the same size.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ConfirmarRechazoButtonLabel {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(text = "Sí, Rechazar", fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }
}
