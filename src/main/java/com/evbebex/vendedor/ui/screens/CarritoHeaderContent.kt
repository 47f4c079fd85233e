/*
 * Draws the payment-terms card of the cart and writes the seller's choices into three
 * MutableStates owned by the cart screen. Every click and text change is handed to a small action
 * object that receives those same holders, so this composable keeps no state of its own.
 * diasCredito (the number compared against the presets) and diasCreditoInput (the text in the
 * field) form a pair, which is why the day actions receive both. creditoDisponible and
 * excedeCredito are worked out by the caller and only displayed here.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import com.evbebex.vendedor.ui.theme.RedDanger

/**
 * Payment terms at the top of the cart: contado or crédito, and under crédito the days (stepper,
 * typed field and 7/15/30 presets) with the client's available credit and a warning when the
 * order's total is above it.
 */
@Composable
internal fun CarritoHeaderContent(
    condicionPago: MutableState<String>,
    diasCredito: MutableState<Int>,
    diasCreditoInput: MutableState<String>,
    creditoDisponible: Double,
    excedeCredito: Boolean
) {
    // Only the exact string "credito" selects credit mode. Any other value, "contado" included,
    // draws the contado look.
    val esCredito = condicionPago.value == "credito"
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Condición de pago", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The selected button is teal with white text and the other is grey. The two
                // buttons swap these colors on esCredito, so exactly one appears selected.
                Button(
                    onClick = CarritoSetContadoAction(condicionPago),
                    colors = ButtonDefaults.buttonColors(containerColor = if (esCredito) Color(0xFFE2E8F0) else Color(0xFF0D9488),
                        contentColor = if (esCredito) Color(0xFF334155) else Color.White)
                ) { Text("Contado", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                Button(
                    onClick = CarritoSetCreditoAction(condicionPago, diasCredito, diasCreditoInput),
                    colors = ButtonDefaults.buttonColors(containerColor = if (esCredito) Color(0xFF0D9488) else Color(0xFFE2E8F0),
                        contentColor = if (esCredito) Color.White else Color(0xFF334155))
                ) { CarritoCreditoLabel(diasCredito)() }
            }
            // The term, available credit and warning appear only under crédito. Nothing here
            // resets the day states when switching back to contado.
            if (esCredito) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Plazo:", modifier = Modifier.weight(1f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    // The minus and plus buttons receive the same pair of states as the text
                    // field, so all three controls act on one term.
                    IconButton(onClick = CarritoDiasDecrement(diasCreditoInput, diasCredito)) { MenosDiasIcon() }
                    // The field shows diasCreditoInput, not diasCredito. Turning the typed text
                    // into a number is left to CarritoDiasInputChange.
                    OutlinedTextField(
                        value = diasCreditoInput.value,
                        onValueChange = CarritoDiasInputChange(diasCreditoInput, diasCredito),
                        modifier = Modifier.width(72.dp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    IconButton(onClick = CarritoDiasIncrement(diasCreditoInput, diasCredito)) { MasDiasIcon() }
                    Text("días", fontSize = 11.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A preset chip is highlighted whenever diasCredito equals its value, so
                    // typing 15 also highlights the 15 chip.
                    listOf(7, 15, 30).forEach { dias ->
                        val isSel = diasCredito.value == dias
                        // weight(1f) gives each of the three chips an equal share of the row's
                        // width.
                        Surface(
                            onClick = CarritoDiasSetDay(dias, diasCredito, diasCreditoInput),
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(6.dp),
                            color = if (isSel) Color(0xFF0D9488) else Color.White,
                            border = BorderStroke(1.dp, if (isSel) Color(0xFF0D9488) else Color(0xFFCBD5E1))
                        ) { CarritoDiasChipLabel(dias, isSel)() }
                    }
                }
                // Two decimals in the device's default locale, so 1234.5 is shown as 1234.50, or
                // 1234,50 where the comma is the decimal separator.
                Text("Crédito disponible: S/ ${String.format("%.2f", creditoDisponible)}", fontSize = 12.sp)
                // The warning depends only on the caller's flag. This card does no comparison of
                // its own.
                if (excedeCredito) {
                    Text("⚠ El total excede el crédito disponible del cliente", color = RedDanger, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
