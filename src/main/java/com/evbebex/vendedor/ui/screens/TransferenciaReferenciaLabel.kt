/*
 * 11 sp label for the optional operation number or bank of a transfer.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun TransferenciaReferenciaLabel() {
    Text("N° Operación / Banco (Opcional)", fontSize = 11.sp)
}
