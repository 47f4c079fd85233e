package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import java.util.Locale

/**
 * Chip "Mixto": selects the "mixto" key and fills the digital amount with what the cash amount
 * leaves of the total (all of it while no cash is typed), so the two start out adding up.
 * totalMonto is fixed at construction; the chip rebuilds this action when the total changes.
 */
internal class MedioPagoMixtoOnClick(
    private val totalMonto: Double,
    private val medioPagoSeleccionado: MutableState<String>,
    private val montoEfectivoMixtoInput: MutableState<String>,
    private val montoDigitalMixtoInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        medioPagoSeleccionado.value = "mixto"
        val efectivo = montoEfectivoMixtoInput.value.toDoubleOrNull() ?: 0.0
        montoDigitalMixtoInput.value = String.format(Locale.US, "%.2f", (totalMonto - efectivo).coerceAtLeast(0.0))
    }
}
