/*
 * Compact edit button body: a 14 dp edit icon, a 3 dp gap and bold 11.5 sp "Editar" text. It is
 * smaller than EditarPedidoButtonContent, which uses a 16 dp icon, a 6 dp gap and a 13 sp label.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object EditarButtonContent {
  // Content of an OutlinedButton row
  @Composable
  operator fun invoke(scope: RowScope) {
    // No content description is given, because the "Editar" text that follows already names the
    // action for accessibility.
    Icon(
      imageVector = Icons.Default.Edit,
      contentDescription = null,
      modifier = Modifier.size(14.dp)
    )
    Spacer(modifier = Modifier.width(3.dp))
    Text(text = "Editar", fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
  }
}
