package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// Botón "Crédito" de la sección de condición de pago.
// Cambia condicionPago a "credito". Si diasCredito no es positivo, lo reinicia
// a 7 como fallback para que el vendedor vea un valor válido por defecto.
class CarritoSetCreditoAction(
    private val condicionPago: MutableState<String>,
    private val diasCredito: MutableState<Int>,
    private val diasCreditoInput: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        condicionPago.value = "credito"
        // Both states are reset together so the label and the input agree. A positive value chosen
        // earlier is kept.
        if (diasCredito.value <= 0) {
            diasCredito.value = 7
            diasCreditoInput.value = "7"
        }
    }
}
