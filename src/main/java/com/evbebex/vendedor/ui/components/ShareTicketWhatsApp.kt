/*
 * Shares the ticket through WhatsApp by passing the given context and ticket data straight to
 * BluetoothPrintHelper.shareViaWhatsApp.
 */
package com.evbebex.vendedor.ui.components

import android.content.Context
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.util.BluetoothPrintHelper

internal fun shareTicketWhatsApp(context: Context, ticketData: TicketPrintData) {
    BluetoothPrintHelper.shareViaWhatsApp(context, ticketData)
}
