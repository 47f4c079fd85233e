/*
 * Packs the context, scope, client, cart, note, service and mode flags into a no-argument function
 * object, so a button can issue a quote without knowing these parameters. Invoking it only
 * forwards everything, in the same order, to emitirCotizacionDesdeCarrito, which gets the
 * MutableState holders themselves and so sees their current values.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

import kotlinx.coroutines.CoroutineScope

/** Emite una cotización a partir del carrito actual. */
internal class EmitirCotizacionAction(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val isSubmittingOrder: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val observacion: MutableState<String>,
    private val showNotaVentaModal: MutableState<Boolean>,
    private val isCotizacionMode: MutableState<Boolean>,
    private val orderSuccessMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The token is a plain String fixed at construction, so a later token change is not seen
        // here.
        emitirCotizacionDesdeCarrito(
            context, coroutineScope, clienteSeleccionado, cartItems, isSubmittingOrder,
            apiService, token, observacion, showNotaVentaModal, isCotizacionMode, orderSuccessMessage)
    }
}
