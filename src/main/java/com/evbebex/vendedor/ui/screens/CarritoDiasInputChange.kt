package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// onValueChange del input de días crédito.
// Filtra a solo dígitos, toma máximo 3 caracteres y sincroniza diasCredito
// solo cuando el valor es un entero positivo válido.
class CarritoDiasInputChange(
    private val diasCreditoInput: MutableState<String>,
    private val diasCredito: MutableState<Int>,
) : (String) -> Unit {

    override fun invoke(newVal: String) {
        // For example, "1a2345" becomes "123".
        val filtered = newVal.filter { it.isDigit() }.take(3)
        diasCreditoInput.value = filtered
        // An empty field or "0" leaves diasCredito at its last positive value while the field
        // shows what was typed.
        filtered.toIntOrNull()?.takeIf { it > 0 }?.let { diasCredito.value = it }
    }
}
