/*
 * Renders a credit-term picker where the seller sets a number of days with a minus button, a
 * numeric text field, a plus button or one of three preset chips. Two shared states drive it:
 * diasCreditoInput holds the raw text shown in the field, and diasCredito holds the parsed day
 * count. Every button and chip writes diasCredito first and then copies it into diasCreditoInput,
 * so both stay in step. The text field instead writes the text and updates the number only when
 * the text parses. Chip highlighting is worked out again on each recomposition by comparing
 * diasCredito with the chip value.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller owns both states and this class only reads and writes them, so changes made here
 * recompose anything else that observes them.
 */
internal class CarritoPlazoContent(
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .background(Color(0xFFF8FAFC), RoundedCornerShape(8.dp))
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Plazo de Crédito:", color = Color(0xFF1E293B), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // Decrements but never below 1: from 1, (1 - 1).coerceAtLeast(1) gives 1
                    // again. The text is then rewritten to match, which replaces anything
                    // half-typed in the field.
                    IconButton(
                        onClick = {
                            diasCredito.value = (diasCredito.value - 1).coerceAtLeast(1)
                            diasCreditoInput.value = diasCredito.value.toString()
                        },
                        modifier = Modifier.size(28.dp).background(Color(0xFFE2E8F0), CircleShape)
                    ) { Text("-", fontWeight = FontWeight.Bold) }
                    Spacer(Modifier.width(6.dp))
                    // The text is stored exactly as typed, but diasCredito changes only when
                    // toIntOrNull succeeds. Clearing the field or typing "1a" keeps the last
                    // parsed number, so the buttons keep stepping from it.
                    OutlinedTextField(
                        value = diasCreditoInput.value,
                        onValueChange = { nuevo ->
                            diasCreditoInput.value = nuevo
                            nuevo.toIntOrNull()?.let { diasCredito.value = it }
                        },
                        modifier = Modifier.width(58.dp).height(42.dp),
                        textStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, color = Color(0xFF0F766E)),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                    // Increments with no upper limit, then overwrites the text with the new count;
                    // for example, 15 becomes 16 and the field shows "16".
                    IconButton(
                        onClick = {
                            diasCredito.value = diasCredito.value + 1
                            diasCreditoInput.value = diasCredito.value.toString()
                        },
                        modifier = Modifier.size(28.dp).background(Color(0xFFE2E8F0), CircleShape)
                    ) { Text("+", fontWeight = FontWeight.Bold) }
                    Spacer(Modifier.width(6.dp))
                    Text("días", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Preset credit terms
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each preset sets both states to its value, and weight(1f) from the enclosing Row
                // gives the three chips equal widths.
                listOf(7, 15, 30).forEach { valor ->
                    val seleccionado = diasCredito.value == valor
                    val shape = RoundedCornerShape(6.dp)
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                diasCredito.value = valor
                                diasCreditoInput.value = valor.toString()
                            },
                        shape = shape,
                        color = if (seleccionado) Color(0xFF0D9488) else Color.White,
                        border = BorderStroke(1.dp, if (seleccionado) Color(0xFF0D9488) else Color(0xFFCBD5E1))
                    ) {
                        // The text colour swaps with selection, white on the teal fill and dark on
                        // white, so the label stays readable in both states.
                        Text(
                            "$valor",
                            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                            color = if (seleccionado) Color.White else Color(0xFF1E293B),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
