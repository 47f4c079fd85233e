/*
 * 11 sp field label "2. Monto Digital (S/)", numbered second after the cash amount.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun MontoDigitalLabel() {
    Text("2. Monto Digital (S/)", fontSize = 11.sp)
}
