/*
 * Bold 11.5 sp Rechazar label for a button, drawn by calling the object with the RowScope of the
 * button's content row.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object RechazarButtonLabel {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(text = "Rechazar", fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
  }
}
