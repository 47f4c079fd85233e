package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

/**
 * Handler for the POS tab of the vendor navigation.
 */
internal class VentaPrincipalPosTabAction(
    private val currentTab: MutableState<VendorNavTab>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showClienteDialog: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // The tab is switched first, so the client dialog opens over the POS screen.
        currentTab.value = VendorNavTab.POS
        // Ask for a client when entering the POS tab without one selected
        if (clienteSeleccionado.value == null) {
            showClienteDialog.value = true
        }
    }
}
