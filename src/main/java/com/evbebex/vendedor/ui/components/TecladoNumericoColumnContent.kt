/*
 * Renders the body of a numeric entry dialog where a sale line's quantity or unit price is typed
 * on an on-screen keypad. The caller owns the shared MutableState holders for the typed text, the
 * active tab and the fresh-input flag. The tabs, the keypad and the confirm button all write to
 * those holders, so the caller sees each change. Validity flags, the displayed value and the
 * limits come in as plain values. Confirming passes the parsed number and the active mode back
 * through onConfirm, and closing goes through onDismiss.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.ui.theme.SlateTextMuted
import com.evbebex.vendedor.ui.theme.SlateTextSecondary
import com.evbebex.vendedor.ui.theme.YhireTeal

/**
 * Keeps one snapshot of the dialog's inputs per instance; only inputStr, isPriceMode and
 * isFreshInput are mutable, and they are shared by reference with the caller. The validity flags,
 * priceErrorMessage and currentVal are not derived here. They must come from the caller already
 * computed for the current text, and they only refresh when the caller builds a new instance.
 */
internal class TecladoNumericoColumnContent(
    private val isPriceInvalid: Boolean,
    private val isQtyInvalid: Boolean,
    private val inputStr: MutableState<String>,
    private val isPriceMode: MutableState<Boolean>,
    private val minPrice: Double?,
    private val onConfirm: (Double, Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    private val initialQty: Double,
    private val isFreshInput: MutableState<Boolean>,
    private val initialPrice: Double,
    private val priceErrorMessage: String,
    private val maxStock: Double?,
    private val allowExceedStock: Boolean,
    private val unidadNombre: String,
    private val currentVal: Double,
    private val maxPrice: Double?
) {
    /**
     * Draws the header tabs, the info card, the 4x3 keypad and the confirm button in a single
     * column. The cardScope argument is accepted, but the body lays everything out inside its own
     * Column.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Starts from the price flag, but it is reassigned from the active mode just before the
        // button is built, so that later value is the one the button uses.
        var isInvalid = isPriceInvalid
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(
                    modifier = Modifier.background(Color(0xFFF1F5F9), RoundedCornerShape(12.dp)).padding(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Quantity tab: clicking reloads the text from initialQty instead of keeping
                    // what was typed. The remember keys rebuild the lambda if those inputs change.
                    Surface(
                        shape = RoundedCornerShape(10.dp), color = if (!isPriceMode.value) YhireTeal else Color.Transparent, modifier = Modifier.clickable(onClick = remember<() -> Unit>(isPriceMode, inputStr, initialQty, isFreshInput) {
                            {
                                isPriceMode.value = false
                                // Whole quantities drop the decimal part: 3.0 becomes "3", while
                                // 2.5 stays "2.5".
                                inputStr.value = if (initialQty % 1.0 == 0.0) initialQty.toInt().toString() else initialQty.toString()
                                // Marks the reloaded text as fresh, so the next digit replaces it
                                // instead of being appended.
                                isFreshInput.value = true
                            }
                        })
                    ) {  // Tab Cantidad
                        Text(
                            text = "Cantidad",
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                            color = if (isPriceMode.value) SlateTextMuted else Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp
                        )
                    }
                    // Price tab: clicking reloads the text from initialPrice and marks it fresh,
                    // which discards any quantity being typed.
                    Surface(
                        shape = RoundedCornerShape(10.dp), color = if (isPriceMode.value) YhireTeal else Color.Transparent, modifier = Modifier.clickable(onClick = remember<() -> Unit>(isPriceMode, inputStr, initialPrice, isFreshInput) {
                            {
                                isPriceMode.value = true
                                // Unlike the quantity tab there is no whole-number trimming, so a
                                // price of 12.0 shows as "12.0".
                                inputStr.value = initialPrice.toString()
                                isFreshInput.value = true
                            }
                        })
                    ) {  // Tab Precio
                        Text(
                            text = "Precio",
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                            color = if (isPriceMode.value) Color.White else SlateTextMuted,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp
                        )
                    }
                }
                // Closes through onDismiss without calling onConfirm, so the typed value is not
                // reported.
                IconButton(onClick = onDismiss) {  // Botón X cerrar
                    Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = SlateTextSecondary)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)), border = CardDefaults.outlinedCardBorder().copy(width = 1.dp, brush = SolidColor(Color(0xFFE2E8F0)))) {  // Panel info: precio mínimo, mensaje error, stock
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The caller's error text is shown only on the price tab and only when it is
                    // non-empty; the quantity tab never shows it.
                    if (isPriceMode.value && priceErrorMessage.isNotEmpty()) {
                        Row(modifier = Modifier.fillMaxWidth().background(Color(0xFFFEF2F2), RoundedCornerShape(10.dp)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Block, contentDescription = null, modifier = Modifier.size(18.dp).padding(end = 6.dp), tint = Color(0xFFDC2626))
                            Text(text = priceErrorMessage, color = Color(0xFFDC2626), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // With no stock limit, or when exceeding stock is allowed, the stock reads
                        // as infinite and no overflow warning is possible.
                        if (maxStock == null || allowExceedStock) {
                            Row(modifier = Modifier.padding(end = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                                Text(
                                    text = "Stock: ",
                                    color = SlateTextSecondary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(
                                    text = "∞",
                                    color = SlateTextMuted,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.width(3.dp))
                                Text(
                                    text = unidadNombre.uppercase(),
                                    color = SlateTextSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        } else {
                            // Compares the displayed value with the limit regardless of tab. With
                            // maxStock 10.0 and currentVal 12.0, the warning icon appears and the
                            // number turns red.
                            val exceedsStock = currentVal > maxStock
                            Row(modifier = Modifier.padding(end = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                                if (exceedsStock) {
                                    Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(14.dp).padding(end = 3.dp), tint = Color(0xFFDC2626))
                                }
                                Text(
                                    text = "Stock: ",
                                    color = SlateTextSecondary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(
                                    text = "${maxStock.toInt()}",
                                    color = if (exceedsStock) Color(0xFFDC2626) else Color(0xFF059669),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.width(3.dp))
                                Text(
                                    text = unidadNombre.uppercase(),
                                    color = SlateTextSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                        // Shown only when the text is non-empty and the value is positive, so "",
                        // "0" or a zero value hide the confirmation row.
                        if (inputStr.value.isNotEmpty() && currentVal > 0.0) {
                            Row(modifier = Modifier.padding(start = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(16.dp).padding(end = 4.dp), tint = Color(0xFF059669))
                                Text(
                                    text = if (isPriceMode.value) "Usando: S/ ${"%.2f".format(currentVal)}" else "Usando: ${currentVal.toInt()}",
                                    color = Color(0xFF059669),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        // The minimum and maximum rows appear only on the price tab and only when
                        // a minimum exists. A maximum without a minimum is never shown.
                        if (isPriceMode.value && minPrice != null) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Mín: ",
                                    color = SlateTextSecondary,
                                    fontSize = 12.sp
                                )
                                Text(
                                    text = "S/ ${"%.2f".format(minPrice)}",
                                    color = Color.Black,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "Máx: ",
                                    color = SlateTextSecondary,
                                    fontSize = 12.sp
                                )
                                // A null maxPrice means no upper bound, so a text label replaces
                                // the amount.
                                if (maxPrice == null) {
                                    Text(
                                        text = "sin máximo",
                                        color = Color.Black,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                } else {
                                    Text(
                                        text = "S/ ${"%.2f".format(maxPrice)}",
                                        color = Color.Black,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The rows are laid out top to bottom like a phone keypad; the last row holds the
            // decimal point, zero and delete.
            val keys = listOf(
                listOf("1", "2", "3"),
                listOf("4", "5", "6"),
                listOf("7", "8", "9"),
                listOf(".", "0", "DEL")
            )
            // Every key gets the same weight, so the three keys of a row split the width equally.
            keys.forEach { rowKeys -> // Cada tecla se agrupa dentro de su Row correspondiente
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    rowKeys.forEach { key ->
                        Box(
                            modifier = Modifier.weight(1f).height(54.dp).clip(RoundedCornerShape(12.dp))
                                .background(if (key == "DEL") Color(0xFFFEE2E2) else Color(0xFFF8FAFC))
                                .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
                                .clickable(onClick = remember<() -> Unit>(key, isFreshInput, inputStr) {
                                    {
                                        // DEL on fresh text clears it all; otherwise it removes
                                        // the last character, and dropLast on an empty string
                                        // leaves it empty.
                                        if (key == "DEL") {
                                            inputStr.value = if (isFreshInput.value) "" else inputStr.value.dropLast(1)
                                        } else if (isFreshInput.value) {
                                            // The first key after a reload replaces the text:
                                            // "12.0" then 5 gives "5", and a leading "." gives
                                            // "0." so the text still parses.
                                            inputStr.value = if (key == ".") "0." else key
                                        } else if (!(key == "." && inputStr.value.contains("."))) {
                                            // Appends any digit, but a second decimal point is
                                            // ignored: "5." then "." stays "5.". Leading zeros are
                                            // kept, so "0" then 5 gives "05", which still parses
                                            // as 5.0.
                                            inputStr.value = inputStr.value + key
                                        }
                                        // Any key press ends the fresh state, including DEL and an
                                        // ignored second point, so the next keys append.
                                        isFreshInput.value = false
                                    }
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            if (key == "DEL") {
                                Icon(
                                    Icons.Default.Backspace,
                                    contentDescription = "Borrar",
                                    modifier = Modifier.size(24.dp),
                                    tint = Color(0xFFEF4444)
                                )
                            } else {
                                Text(
                                    text = key,
                                    color = Color(0xFF1E293B),
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Picks the validity flag that matches the active tab. Both the enabled state and the
            // click guard read it.
            if (isPriceMode.value) {
                isInvalid = isPriceInvalid
            } else {
                isInvalid = isQtyInvalid
            }
            Button(
                onClick = remember<() -> Unit>(isInvalid, inputStr, isPriceMode, minPrice, onConfirm) {
                    {
                        // Repeats the enabled check inside the handler, so an invalid state never
                        // reaches onConfirm.
                        if (!isInvalid) {
                            // Text that does not parse becomes 0.0: "" or "." yields 0.0, while
                            // "5." yields 5.0.
                            val value = inputStr.value.toDoubleOrNull() ?: 0.0
                            // On the price tab, a value below minPrice is dropped without
                            // feedback, and the dialog stays open. Quantity confirms skip this
                            // check entirely.
                            if (!isPriceMode.value || minPrice == null || value >= minPrice) {
                                onConfirm(value, isPriceMode.value)
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !isInvalid,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = YhireTeal, disabledContainerColor = Color(0xFFCBD5E1))
            ) {
                Text(
                    text = if (allowExceedStock && isQtyInvalid && maxStock != null && currentVal > maxStock) "Añadir Excedente (Stock: ${maxStock.toInt()})"
                    else if (isInvalid) {
                        // When invalid, the label names the tab to fix. The quantity text falls
                        // back to stock 0 when maxStock is null.
                        if (isPriceMode.value) "Revisa Precio"
                        else "Revisa Cantidad (Stock: ${maxStock?.toInt() ?: 0})"
                    } else "Confirmar",
                    fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color.White
                )
            }
        }
    }
}
