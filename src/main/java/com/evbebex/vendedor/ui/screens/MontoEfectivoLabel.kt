/*
 * 11 sp field label "1. Monto Efectivo (S/)"; the number places it before the digital amount.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun MontoEfectivoLabel() {
    Text("1. Monto Efectivo (S/)", fontSize = 11.sp)
}
