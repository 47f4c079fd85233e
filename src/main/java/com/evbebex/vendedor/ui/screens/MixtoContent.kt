/*
 * Lays out the two amount fields side by side, then the channel chips, the reference field and a
 * running sum line. All five values live in caller-owned MutableState strings, so the caller keeps
 * the raw text and parses it itself. The cash field's handler is the only place that writes into
 * another field, and the sum line is recomputed from both strings on every recomposition.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.abs

/**
 * Mixed payment: part cash, part digital (Yape/Plin or transferencia) with its own reference.
 * Typing the cash amount fills the digital one with the rest of the total; the digital amount can
 * still be typed over, and the sum line turns red while the two do not add up to the total.
 */
@Composable
internal fun MixtoContent(
    totalMonto: Double,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    canalDigitalMixto: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = montoEfectivoMixtoInput.value,
                onValueChange = { nuevo ->
                    montoEfectivoMixtoInput.value = nuevo
                    nuevo.toDoubleOrNull()?.let {
                        // For example, a total of 50.00 and cash "30" give "20.00", and cash "60"
                        // gives "0.00" because of the floor at zero. Text that does not parse,
                        // such as "" or "12,5", leaves the digital amount as it was.
                        montoDigitalMixtoInput.value = String.format(Locale.US, "%.2f", (totalMonto - it).coerceAtLeast(0.0))
                    }
                },
                label = { MontoEfectivoLabel() },
                leadingIcon = { MontoEfectivoIcon() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            // Typing here never changes the cash amount, and the next cash edit overwrites
            // whatever was typed here.
            OutlinedTextField(
                value = montoDigitalMixtoInput.value,
                onValueChange = { montoDigitalMixtoInput.value = it },
                label = { MontoDigitalLabel() },
                leadingIcon = { MontoDigitalIcon() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
        }
        // Channel of the digital part, sent as canal_digital with the same keys as the medio chips.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Canal digital:", fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // If canalDigitalMixto holds any other string, neither chip shows as selected. Tapping
            // the selected chip sets the same value again, so it cannot be unselected.
            FilterChip(
                selected = canalDigitalMixto.value == "yape_plin",
                onClick = { canalDigitalMixto.value = "yape_plin" },
                label = { Text("Yape/Plin", fontSize = 11.sp) }
            )
            FilterChip(
                selected = canalDigitalMixto.value == "transferencia",
                onClick = { canalDigitalMixto.value = "transferencia" },
                label = { Text("Transferencia", fontSize = 11.sp) }
            )
        }
        // The reference is kept as free text, and nothing here checks it.
        OutlinedTextField(
            value = referenciaDigitalMixtoInput.value,
            onValueChange = { referenciaDigitalMixtoInput.value = it },
            label = { ReferenciaDigitalLabel() },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Text that does not parse counts as 0.0. For example, "30" and "abc" sum to 30.00.
        val suma = (montoEfectivoMixtoInput.value.toDoubleOrNull() ?: 0.0) + (montoDigitalMixtoInput.value.toDoubleOrNull() ?: 0.0)
        // The 0.01 tolerance absorbs rounding. Against a total of 50, a sum of 49.995 stays green,
        // while 49.98 turns red.
        Text(
            "Suma: S/ ${String.format(Locale.US, "%.2f", suma)} de S/ ${String.format(Locale.US, "%.2f", totalMonto)}",
            fontSize = 12.sp, fontWeight = FontWeight.Bold,
            color = if (abs(suma - totalMonto) > 0.01) Color(0xFFDC2626) else Color(0xFF166534)
        )
    }
}
