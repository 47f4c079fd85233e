package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// Botón "Contado" de la sección de condición de pago.
// Cambia condicionPago a "contado"; nunca toca diasCredito.
class CarritoSetContadoAction(
    private val condicionPago: MutableState<String>,
) : () -> Unit {

    /**
     * Leaves diasCredito as it is, so switching back to credit restores the previous days.
     */
    override fun invoke() {
        condicionPago.value = "contado"
    }
}
