/*
 * Bold 16 sp title naming a stock conflict in preventa, in a fixed color, drawn by calling the
 * object through invoke.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object StockConflictTitle {
  @Composable
  operator fun invoke() {
    Text(text = "⚠️ Conflicto de Stock en Preventa", fontSize = 16.sp,
        fontWeight = FontWeight.Bold, color = Color(0xFFB45309))
  }
}
