package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Chip "Efectivo" of the medio de pago picker: selects the "efectivo" key; the inputs keep their values. */
internal class MedioPagoEfectivoOnClick(
    private val medioPagoSeleccionado: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        medioPagoSeleccionado.value = "efectivo"
    }
}
