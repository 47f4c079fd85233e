/*
 * 11 sp placeholder showing a sample bank and operation number for a transfer.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun TransferenciaReferenciaPlaceholder() {
    Text("Ej: BCP Op. 789123", fontSize = 11.sp)
}
