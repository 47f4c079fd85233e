/*
 * Shows the cash-received field and, under it, either the amount still missing or the change. The
 * field stores raw text in montoRecibidoEfectivoInput. The caller turns that text into
 * montoRecibidoEfectivo and vuelto and passes them back in, so this composable only displays them.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Cash panel: the amount received and the change worked out by the caller from it. A blank field
 * means an exact payment (the caller passes the total as montoRecibidoEfectivo).
 */
@Composable
internal fun EfectivoCambioContent(
    montoRecibidoEfectivoInput: MutableState<String>,
    totalMonto: Double,
    vuelto: Double,
    montoRecibidoEfectivo: Double
) {
    // Padding is applied after fillMaxWidth, so it insets the contents inside the full width.
    Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
        // Text is stored exactly as typed. The decimal keyboard doesn't stop invalid text, so
        // parsing is left to the caller.
        OutlinedTextField(
            value = montoRecibidoEfectivoInput.value,
            onValueChange = { montoRecibidoEfectivoInput.value = it },
            label = { Text("Monto recibido (S/)", fontSize = 11.sp) },
            prefix = { SolesPrefixText() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Short of the total the change row says what is missing instead; submitNotaVenta
            // refuses that amount.
            if (montoRecibidoEfectivo + 0.005 < totalMonto) {
                // The 0.005 margin treats a shortfall under half a cent as paid. With a total of
                // 10.00 and 9.996 received, the change row shows. With 20 received against 25.00,
                // it shows "Falta: S/ 5.00".
                Text("Falta:", fontSize = 13.sp, color = Color(0xFFDC2626))
                Text("S/ ${String.format(Locale.US, "%.2f", totalMonto - montoRecibidoEfectivo)}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFFDC2626))
            } else {
                // vuelto is shown as passed in and is not recomputed here from the total and the
                // amount received.
                Text("Vuelto:", fontSize = 13.sp, color = Color(0xFF166534))
                Text("S/ ${String.format(Locale.US, "%.2f", vuelto)}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF166534))
            }
        }
    }
}
