/*
 * Draws the keypad's display area: the typed value in large text, then extra detail that depends
 * on the mode. Price mode adds the allowed price range and an optional error line. Quantity mode
 * adds the stock limit and a warning when the value is above it. The mode and the typed text come
 * from shared MutableState objects, so a change made by the key handlers recomposes this block.
 * The limits and currentVal arrive as fixed values for each instance.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.ui.theme.YhireTeal
import java.util.Locale

/**
 * currentVal is used as given for the stock comparisons; it is not parsed from inputStrState here.
 * maxStock, minPrice and maxPrice may be null, and each null hides its own line.
 */
private class TecladoNumericoStockContent(
    private val priceErrorMessage: String?,
    private val maxStock: Double?,
    private val allowExceedStock: Boolean,
    private val unidadNombre: String,
    private val currentVal: Double,
    private val isPriceModeState: MutableState<Boolean>,
    private val inputStrState: MutableState<String>,
    private val minPrice: Double?,
    private val maxPrice: Double?
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Pantalla Numérica Central
            val displayStr = if (isPriceModeState.value) {
                // Empty input shows "S/ 0.00". Any other text is shown exactly as typed, so "12.5"
                // displays as "S/ 12.5" without padding to two decimals.
                val raw = if (inputStrState.value.isEmpty()) "0.00" else inputStrState.value
                "S/ $raw"
            } else {
                // In quantity mode an empty input shows "0" instead of a blank display.
                if (inputStrState.value.isEmpty()) "0" else inputStrState.value
            }

            Text(
                text = displayStr,
                color = if (isPriceModeState.value) Color(0xFF0F172A) else YhireTeal,
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold
            )

            if (isPriceModeState.value) {
                Spacer(modifier = Modifier.height(3.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // takeIf hides a zero or negative bound, so a minPrice of 0.0 shows no "Mín"
                    // label. Locale.US keeps a period as the decimal separator, so 3.5 shows as
                    // "Mín: S/ 3.50".
                    minPrice?.takeIf { it > 0 }?.let { min ->
                        val minFormatted = String.format(Locale.US, "%.2f", min)
                        Text("Mín: S/ $minFormatted", color = Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                    maxPrice?.takeIf { it > 0 }?.let { max ->
                        val maxFormatted = String.format(Locale.US, "%.2f", max)
                        Text("Máx: S/ $maxFormatted", color = Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                
                // The error text is shown only in price mode, below the range row, and is skipped
                // when null.
                priceErrorMessage?.let {
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(
                        text = it,
                        color = Color(0xFFDC2626),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            } else if (maxStock != null) {
                // This branch runs only in quantity mode, and only when a stock maximum is known.
                Spacer(modifier = Modifier.height(2.dp))
                // Whole numbers drop the decimals, so 24.0 shows as "24". Other values keep one
                // decimal, so 7.5 shows as "7.5".
                val displayMax = if (maxStock % 1.0 == 0.0) maxStock.toInt().toString() else String.format(Locale.US, "%.1f", maxStock)
                // Quote mode marks an overage in amber and only informs the user; it does not
                // block the value. The comparison is strict, so a value equal to maxStock is not
                // flagged.
                if (allowExceedStock) {
                    Text(
                        text = "Stock almacén: $displayMax $unidadNombre (Modo Cotización)",
                        color = if (currentVal > maxStock) Color(0xFFD97706) else Color(0xFF64748B),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    if (currentVal > maxStock) {
                        Text(
                            text = "ℹ️ Supera stock físico disponible (Permitido para cotizar)",
                            color = Color(0xFFD97706),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    // Strict mode turns the stock line red and bold and adds a red warning once
                    // currentVal goes above maxStock. This matches the "Stock Insuficiente" case
                    // of the button label.
                    Text(
                        text = "Stock máx: $displayMax $unidadNombre",
                        color = if (currentVal > maxStock) Color(0xFFDC2626) else Color(0xFF64748B),
                        fontSize = 13.sp,
                        fontWeight = if (currentVal > maxStock) FontWeight.Bold else FontWeight.Normal
                    )
                    if (currentVal > maxStock) {
                        Text(
                            text = "⚠️ Cantidad excede el stock en almacén",
                            color = Color(0xFFDC2626),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
