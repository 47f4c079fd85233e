package com.evbebex.vendedor.ui.screens

import android.content.Context

import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.util.BluetoothPrintHelper

internal class ShareTicketAction(
    private val pedido: PedidoResumenDto,
    private val authManager: AuthManager,
    private val context: Context
) : () -> Unit {
    /**
     * The ticket is rebuilt on every tap with the current authManager.getUserName(), then handed to
     * BluetoothPrintHelper for sharing.
     */
    override fun invoke() {
        val data = pedidoToTicketPrintData(pedido, authManager.getUserName())
        BluetoothPrintHelper.shareViaWhatsApp(context, data)
    }
}
