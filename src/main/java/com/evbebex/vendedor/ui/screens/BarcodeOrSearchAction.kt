package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

class BarcodeOrSearchAction(
    private val clienteGenerico: ClienteDto,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showSearchDialog: MutableState<Boolean>,
    private val showBarcodeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Without a selected client, pick the generic one and open the search dialog instead
        if (clienteSeleccionado.value == null) {
            clienteSeleccionado.value = clienteGenerico
            showSearchDialog.value = true
        } else {
            // The barcode dialog opens only once a client is already chosen, so the first tap
            // without a selection always shows search instead.
            showBarcodeDialog.value = true
        }
    }
}
