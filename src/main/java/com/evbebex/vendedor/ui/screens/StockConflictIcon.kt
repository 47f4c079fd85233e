/*
 * Warning icon for a stock conflict in preventa, drawn at 44 dp with a fixed tint when the object
 * is called.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object StockConflictIcon {
  @Composable
  operator fun invoke() {
    // The null content description means accessibility services do not announce this icon.
    Icon(
      imageVector = Icons.Default.WarningAmber,
      contentDescription = null,
      modifier = Modifier.size(44.dp),
      tint = Color(0xFFD97706)
    )
  }
}
