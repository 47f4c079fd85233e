/*
 * Callback object that always ends by opening the client search dialog, after filling an empty
 * selection with the generic client so the selection is not null once it has run.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

class SearchClientAction(
    private val clienteGenerico: ClienteDto,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showSearchDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Falls back to the generic client when none is selected yet
        if (clienteSeleccionado.value == null) {
            clienteSeleccionado.value = clienteGenerico
            showSearchDialog.value = true
        } else {
            // With a client already selected, that selection is kept and only the dialog flag
            // changes.
            showSearchDialog.value = true
        }
    }
}
