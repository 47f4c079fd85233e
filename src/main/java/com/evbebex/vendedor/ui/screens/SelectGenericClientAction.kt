/*
 * When the search dialog is opened and no client is chosen yet, the generic client is selected
 * first so the sale has a client.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDto

internal class SelectGenericClientAction(
    private val clienteGenerico: ClienteDto,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val showSearchDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Both branches open the search dialog. Only the first replaces a null selection; an
        // existing client is kept.
        if (clienteSeleccionado.value == null) {
            clienteSeleccionado.value = clienteGenerico
            showSearchDialog.value = true
        } else {
            showSearchDialog.value = true
        }
    }
}
