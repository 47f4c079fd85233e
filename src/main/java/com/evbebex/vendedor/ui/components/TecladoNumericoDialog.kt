/*
 * A Compose dialog with an on-screen keypad that edits one number, either a quantity or a unit
 * price, and returns it through onConfirm along with the mode flag. It keeps three pieces of
 * state: the mode, the typed text and a fresh-input flag. Keypad taps go through addDigit and
 * backspace, which rewrite the text. Each recomposition parses that text into doubleValue, and the
 * validity flags and error message are derived from it. Switching mode reloads the text from
 * initialQty or initialPrice, and Confirm is enabled only while neither validity flag is set.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.util.Locale

/**
 * ── Teclado Numérico con Lógica de Precio Unitario o Cantidad ──
 * Permite escribir el precio (Unitario) o la cantidad de unidades.
 */
@Composable
fun TecladoNumericoDialog(
    initialValue: String = "1",
    initialIsPriceMode: Boolean = false, // true = Modo Precio Unitario, false = Modo Cantidad
    initialQty: Double = 1.0,
    initialPrice: Double = 0.0,
    maxStock: Double? = null,
    minPrice: Double? = null,
    maxPrice: Double? = null,
    unidadNombre: String = "UND",
    allowExceedStock: Boolean = false,
    onDismiss: () -> Unit,
    onConfirm: (newValue: Double, isPriceMode: Boolean) -> Unit
) {
    // Keyed on initialIsPriceMode, so a caller that passes a different mode gets a fresh
    // remembered mode instead of the old one.
    var isPriceMode by remember(initialIsPriceMode) { mutableStateOf(initialIsPriceMode) }
    // An initial "0" is stored as empty text; the display still shows "0" and doubleValue still
    // parses as 0.0, but the user starts from a blank entry.
    var inputStr by remember(initialIsPriceMode, initialValue) { mutableStateOf(if (initialValue == "0") "" else initialValue) }
    // True while the shown text was loaded rather than typed; the next key press replaces that
    // text instead of appending to it.
    var isFreshInput by remember(initialIsPriceMode, initialValue) { mutableStateOf(true) }

    // Sincronizar el diálogo si las propiedades cambian dinámicamente después de su creación inicial
    LaunchedEffect(initialValue, initialIsPriceMode) {
        // Runs after composition whenever either key changes and reapplies the same resets the
        // keyed remember blocks perform.
        isPriceMode = initialIsPriceMode
        inputStr = if (initialValue == "0") "" else initialValue
        isFreshInput = true
    }

    // ── Lógica de escritura numérica ──
    fun addDigit(digit: String) {
        // First key after a load replaces the text: with "1" loaded, pressing "7" gives "7" rather
        // than "17", and pressing "." gives "0.".
        if (isFreshInput) {
            isFreshInput = false
            inputStr = if (digit == ".") "0." else digit
            return
        }

        // A second dot is ignored, so the text never holds two separators; "12" then "." gives
        // "12.", which still parses as 12.0. A leading "0" is replaced by the next digit ("0" then
        // "5" gives "5"), while "0." keeps appending to "0.5".
        if (digit == ".") {
            if (!inputStr.contains(".")) {
                inputStr = if (inputStr.isEmpty()) "0." else "$inputStr."
            }
        } else {
            // Evitar múltiples ceros a la izquierda (ej. 000)
            inputStr = if (inputStr == "0") digit else inputStr + digit
        }
    }

    // On freshly loaded text, one press clears everything: a loaded "2.50" becomes "" rather than
    // "2.5". After that, each press drops the last character, and empty text stays empty.
    fun backspace() {
        if (isFreshInput) {
            isFreshInput = false
            inputStr = ""
            return
        }
        if (inputStr.isNotEmpty()) {
            inputStr = inputStr.substring(0, inputStr.length - 1)
        }
    }

    // Cálculos de validación
    val doubleValue = inputStr.toDoubleOrNull() ?: 0.0

    // Price is invalid when it is zero or negative, below minPrice, or above maxPrice, and a null
    // bound is skipped. For example, with minPrice 2.00, typing 1.5 is invalid. Empty or
    // unparseable text reaches this check as 0.0, so it fails in either mode.
    val isPriceInvalid = remember(isPriceMode, doubleValue, minPrice, maxPrice) {
        isPriceMode && (
            doubleValue <= 0.0 ||
            (minPrice != null && doubleValue < minPrice) ||
            (maxPrice != null && doubleValue > maxPrice)
        )
    }

    // A quantity must always be above zero. The stock cap applies only when exceeding is
    // disallowed and maxStock is positive, so a maxStock of 0 caps nothing. With maxStock 10,
    // typing 12 is invalid.
    val isQtyInvalid = remember(isPriceMode, doubleValue, maxStock, allowExceedStock) {
        !isPriceMode && (if (allowExceedStock) {
            doubleValue <= 0.0
        } else {
            doubleValue <= 0.0 || (maxStock != null && maxStock > 0 && doubleValue > maxStock)
        })
    }

    // Applies the same checks in the same order as isPriceInvalid and shows the message for the
    // first one that fails. Bounds are formatted in Locale.US with two decimals, so the separator
    // is always a dot.
    val priceErrorMessage = remember(isPriceMode, doubleValue, minPrice, maxPrice) {
        when {
            !isPriceMode -> null
            doubleValue <= 0.0 -> "⚠️ Ingrese un precio mayor a S/ 0.00"
            minPrice != null && doubleValue < minPrice -> "⚠️ El precio no puede ser menor al mínimo de S/ ${String.format(java.util.Locale.US, "%.2f", minPrice)}"
            maxPrice != null && doubleValue > maxPrice -> "⚠️ El precio supera el máximo de S/ ${String.format(java.util.Locale.US, "%.2f", maxPrice)}"
            else -> null
        }
    }

    // Turning off the platform default width lets the card's fillMaxWidth(0.92f) set the width; a
    // dismiss request from outside the card goes to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .wrapContentHeight()
                .padding(horizontal = 0.dp, vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Selector de modo: cantidad o precio unitario
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Switching to quantity reloads initialQty and discards any typed price. Whole
                    // values drop their decimals: 3.0 shows as "3" and 2.5 as "2.5". Tapping the
                    // mode that is already active does nothing.
                    OutlinedButton(
                        onClick = {
                            if (isPriceMode) {
                                isPriceMode = false
                                inputStr = if (initialQty % 1.0 == 0.0) initialQty.toLong().toString() else initialQty.toString()
                                isFreshInput = true
                            }
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(text = "Cantidad", fontWeight = if (!isPriceMode) FontWeight.Bold else FontWeight.Normal)
                    }
                    OutlinedButton(
                        onClick = {
                            if (!isPriceMode) {
                                // Switching to price reloads initialPrice with two decimals, for
                                // example 4.5 becomes "4.50", and discards any typed quantity.
                                isPriceMode = true
                                inputStr = String.format(Locale.US, "%.2f", initialPrice)
                                isFreshInput = true
                            }
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(text = "Precio", fontWeight = if (isPriceMode) FontWeight.Bold else FontWeight.Normal)
                    }
                }

                // Red when either flag is set; since each flag is tied to one mode, at most one
                // can be true at a time.
                Text(
                    text = if (inputStr.isEmpty()) "0" else inputStr,
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (isPriceInvalid || isQtyInvalid) Color.Red else Color.Black
                )

                Text(
                    text = if (isPriceMode) "S/ por $unidadNombre" else unidadNombre,
                    fontSize = 14.sp,
                    color = Color.Gray
                )

                // The range line appears only in price mode and only when at least one bound
                // exists; a missing bound is shown as "-".
                if (isPriceMode && (minPrice != null || maxPrice != null)) {
                    Text(
                        text = "Mín: S/ ${minPrice?.let { String.format(Locale.US, "%.2f", it) } ?: "-"}  Máx: S/ ${maxPrice?.let { String.format(Locale.US, "%.2f", it) } ?: "-"}",
                        fontSize = 12.sp,
                        color = Color.Gray
                    )
                }

                priceErrorMessage?.let {
                    Text(text = it, fontSize = 12.sp, color = Color.Red)
                }

                // The stock line turns red only for a positive quantity above stock, so an empty
                // or zero entry leaves it gray even though Confirm is disabled.
                if (!isPriceMode && maxStock != null) {
                    Text(
                        text = "Stock disponible: ${String.format(Locale.US, "%.2f", maxStock)} $unidadNombre",
                        fontSize = 12.sp,
                        color = if (isQtyInvalid && !allowExceedStock && doubleValue > 0.0) Color.Red else Color.Gray
                    )
                }

                // Teclado numérico
                val keys = listOf(
                    listOf("1", "2", "3"),
                    listOf("4", "5", "6"),
                    listOf("7", "8", "9"),
                    listOf(".", "0", "⌫")
                )
                // Builds a 4×3 keypad. "⌫" is routed to backspace, and every other key, including
                // ".", goes to addDigit.
                keys.forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        row.forEach { key ->
                            OutlinedButton(
                                onClick = { if (key == "⌫") backspace() else addDigit(key) },
                                modifier = Modifier.weight(1f)
                            ) {
                                Text(text = key, fontSize = 20.sp)
                            }
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(text = "Cancelar")
                    }
                    // Sends the parsed doubleValue, so "12." is confirmed as 12.0. Nothing here
                    // hides the dialog after confirming; closing it is left to the callbacks.
                    Button(
                        onClick = { onConfirm(doubleValue, isPriceMode) },
                        enabled = !isPriceInvalid && !isQtyInvalid,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(text = "Confirmar")
                    }
                }
            }
        }
    }
}
