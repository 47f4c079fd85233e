package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/** Chip "YapePlin" of the medio de pago picker: selects the "yape_plin" key; the inputs keep their values. */
internal class MedioPagoYapePlinOnClick(
    private val medioPagoSeleccionado: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        medioPagoSeleccionado.value = "yape_plin"
    }
}
