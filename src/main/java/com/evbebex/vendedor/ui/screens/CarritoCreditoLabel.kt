package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label del botón "Crédito" que muestra el número de días actuales.
class CarritoCreditoLabel(
    private val diasCredito: MutableState<Int>,
) {
    @Composable
    operator fun invoke() {
        // Shows diasCredito, not the raw input, so an empty or zero entry keeps the last valid
        // count visible.
        Text("Crédito (${diasCredito.value}d)", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
