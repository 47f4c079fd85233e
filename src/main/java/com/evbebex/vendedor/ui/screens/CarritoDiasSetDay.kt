package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// Chip de días predefinidos: fija diasCredito y el input al valor del chip.
class CarritoDiasSetDay(
    private val days: Int,
    private val diasCredito: MutableState<Int>,
    private val diasCreditoInput: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // Both states are set, so a chip tap overrides whatever was typed in the field.
        diasCredito.value = days
        diasCreditoInput.value = days.toString()
    }
}
