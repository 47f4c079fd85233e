package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// Botón (−) de días crédito: decrementa sin bajar de 1.
// Obtiene el valor actual desde diasCreditoInput (que puede representar lo que
// escribió el vendedor) o diasCredito si el input no es un número válido.
class CarritoDiasDecrement(
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // The typed text takes priority. If it is empty or not a number, the last valid
        // diasCredito is used.
        val current = diasCreditoInput.value.toIntOrNull() ?: diasCredito.value
        // At 1 nothing changes, so the minimum is one day; for example, "3" becomes 2.
        if (current > 1) {
            val next = current - 1
            diasCredito.value = next
            diasCreditoInput.value = next.toString()
        }
    }
}
