package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Turns on quote mode, opens POS and warns that stock limits no longer apply. Nothing here turns
 * the flag back off.
 */
internal class ActivarModoCotizacionAction(
    private val context: Context,
    private val isCotizacionMode: MutableState<Boolean>,
    private val currentTab: MutableState<VendorNavTab>
) : () -> Unit {
    override fun invoke() {
        isCotizacionMode.value = true
        currentTab.value = VendorNavTab.POS
        Toast.makeText(
            context,
            "Modo Cotización activado: puede cotizar cualquier cantidad sin límite de stock",
            Toast.LENGTH_LONG
        ).show()
    }
}
