/*
 * Draws the body of the totals card from two shared states: the total amount owed and the number
 * of clients who owe. Both values are read during composition, so a change to either state
 * recomposes the texts.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

// Content of the totals card.
internal class CarteraTotalsContent(
    private val totalDeudaState: MutableState<Double>,
    private val totalDeudoresState: MutableState<Int>,
) {
    /**
     * Receives the enclosing card's column scope but lays out its own padded column inside it.
     */
    @Composable
    operator fun invoke(
        cardScope: androidx.compose.foundation.layout.ColumnScope,
    ) {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // "TOTAL POR COBRAR" (label)
            androidx.compose.material3.Text(
                text = "TOTAL POR COBRAR",
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFFDC2626),
            )
            // Puts a small gap between the red label and the amount.
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
            // total amount owed
            val montoTexto = String.format(Locale.US, "%.2f", totalDeudaState.value)
            androidx.compose.material3.Text(
                text = "S/ $montoTexto",
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color(0xFF991B1B),
            )
            // number of clients with debt
            androidx.compose.material3.Text(
                text = "${totalDeudoresState.value} clientes con deuda",
                fontSize = 11.sp,
                color = Color(0xFF7F1D1D),
            )
        }
    }
}
