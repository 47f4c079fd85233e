/*
 * Label for a cancel button in the rejection flow: plain 12 sp "Cancelar" text.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The operator invoke lets a button row call it as CancelarRechazoButtonLabel(this).
 */
internal object CancelarRechazoButtonLabel {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(text = "Cancelar", fontSize = 12.sp)
  }
}
