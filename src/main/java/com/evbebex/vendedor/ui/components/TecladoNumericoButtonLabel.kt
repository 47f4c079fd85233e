/*
 * Chooses the text and color of the keypad's confirm button. Price mode always reads "Actualizar
 * Precio". Quantity mode reads "Stock Insuficiente" only when exceeding stock is not allowed, the
 * quantity is flagged invalid and the value is above a known maximum; otherwise it reads
 * "Actualizar Cantidad". isInvalid alone grays the text.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class TecladoNumericoButtonLabel(
    private val allowExceedStock: Boolean,
    private val isQtyInvalid: Boolean,
    private val maxStock: Double?,
    private val currentVal: Double,
    private val isInvalid: Boolean,
    private val isPriceModeState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        val btnLabel = if (isPriceModeState.value) {
            "Actualizar Precio"
        } else {
            if (allowExceedStock) {
                "Actualizar Cantidad"
            } else {
                // For example, maxStock 10.0 with currentVal 12.0 gives "Stock Insuficiente". An
                // invalid quantity with a null maxStock still reads "Actualizar Cantidad", because
                // no maximum exists to compare against.
                if (isQtyInvalid) {
                    val stockMax = maxStock
                    if (stockMax != null && currentVal > stockMax) "Stock Insuficiente" else "Actualizar Cantidad"
                } else {
                    "Actualizar Cantidad"
                }
            }
        }

        Text(
            text = btnLabel,
            color = if (isInvalid) Color(0xFF64748B) else Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
