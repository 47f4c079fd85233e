/*
 * Opens the POS tab and, if no client is selected yet, also opens the client dialog. A client that
 * is already selected is left unchanged and no dialog appears.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

internal class OpenPosAskingClienteAction(
    private val currentTab: MutableState<VendorNavTab>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showClienteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentTab.value = VendorNavTab.POS
        if (clienteSeleccionado.value == null) {
            showClienteDialog.value = true
        }
    }
}
