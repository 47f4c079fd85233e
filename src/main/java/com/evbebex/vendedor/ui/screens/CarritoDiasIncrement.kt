/*
 * Adds one credit day to what was typed, or to diasCredito, and writes it to both states.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// Botón (+) de días crédito: incrementa sin tope.
class CarritoDiasIncrement(
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // For example, an empty input with diasCredito 30 gives 31.
        val current = diasCreditoInput.value.toIntOrNull() ?: diasCredito.value
        val next = current + 1
        diasCredito.value = next
        diasCreditoInput.value = next.toString()
    }
}
