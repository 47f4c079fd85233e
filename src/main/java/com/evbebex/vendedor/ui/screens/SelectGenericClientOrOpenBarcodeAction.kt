/*
 * Selects the generic client and opens search when no client is chosen. Otherwise it opens the
 * barcode scanner dialog, keeping the current client.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

internal class SelectGenericClientOrOpenBarcodeAction(
    private val clienteGenerico: ClienteDto,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showSearchDialog: MutableState<Boolean>,
    private val showBarcodeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A null selection must be filled before scanning, so the first tap only assigns the
        // generic client and opens search, without the barcode dialog.
        if (clienteSeleccionado.value == null) {
            clienteSeleccionado.value = clienteGenerico
            showSearchDialog.value = true
        } else {
            showBarcodeDialog.value = true
        }
    }
}
