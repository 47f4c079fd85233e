/*
 * Shows fixed 11 sp label text for an optional Yape operation number or reference.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun YapeReferenciaLabel() {
    Text("N° Operación / Ref. Yape (Opcional)", fontSize = 11.sp)
}
