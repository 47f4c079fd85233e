/*
 * Decides what the cart's submit button does, as a () -> Unit that reads the quotation-mode flag
 * when it is invoked rather than when it is built. In quotation mode it passes the cart, selected
 * client, observation text, submit flag, modal flag and message state to
 * emitirCotizacionDesdeCarrito, together with the API service and token. In any other mode it only
 * sets the flag that shows the sale-note modal.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

import kotlinx.coroutines.CoroutineScope

/**
 * Acción del carrito: en modo cotización emite la cotización; si no, abre el
 * modal de nota de venta.
 */
internal class VentaPrincipalSubmitAction(
    private val isCotizacionModeState: MutableState<Boolean>,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val clienteSeleccionadoState: MutableState<ClienteDto?>,
    private val cartItemsState: MutableState<List<CartItem>>,
    private val isSubmittingOrderState: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val observacionState: MutableState<String>,
    private val showNotaVentaModalState: MutableState<Boolean>,
    private val orderSuccessMessageState: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        // The flag is read on every call, so switching modes after this action is created changes
        // which branch runs.
        if (isCotizacionModeState.value) {
            // All eleven arguments are named, so their order cannot be mixed up;
            // isCotizacionModeState is passed along as well, so the called function can read or
            // reset the mode.
            emitirCotizacionDesdeCarrito(
                context                      = context,
                coroutineScope               = coroutineScope,
                clienteSeleccionadoState     = clienteSeleccionadoState,
                cartItemsState               = cartItemsState,
                isSubmittingOrderState       = isSubmittingOrderState,
                apiService                   = apiService,
                token                        = token,
                observacionState             = observacionState,
                showNotaVentaModalState      = showNotaVentaModalState,
                isCotizacionModeState        = isCotizacionModeState,
                orderSuccessMessageState     = orderSuccessMessageState,
            )
        } else {
            // Opening the modal is the whole effect of this branch: no request is sent and the
            // cart is left untouched.
            showNotaVentaModalState.value = true
        }
    }
}
