package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Chip "Transferencia" of the medio de pago picker: selects the "transferencia" key; the inputs keep their values. */
internal class MedioPagoTransferenciaOnClick(
    private val medioPagoSeleccionado: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        medioPagoSeleccionado.value = "transferencia"
    }
}
