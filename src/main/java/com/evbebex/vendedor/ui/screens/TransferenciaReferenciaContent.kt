/*
 * Renders the bank-transfer payment panel: a heading and one single-line field that writes each
 * keystroke straight into referenciaPagoInput. For "yape_plin" and "transferencia",
 * notaVentaRequest later trims that state and sends it as the reference, or null when it is blank.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Panel of a single digital payment: the whole total, with an optional operation reference. */
@Composable
internal fun TransferenciaReferenciaContent(referenciaPagoInput: MutableState<String>) {
    Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
        Text("Pago por Transferencia bancaria", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0369A1))
        // The field keeps no state of its own. Because the caller owns referenciaPagoInput,
        // terminarNotaVenta can clear it after a sale is emitted or queued.
        OutlinedTextField(
            value = referenciaPagoInput.value,
            onValueChange = { referenciaPagoInput.value = it },
            label = { TransferenciaReferenciaLabel() },
            placeholder = { TransferenciaReferenciaPlaceholder() },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
