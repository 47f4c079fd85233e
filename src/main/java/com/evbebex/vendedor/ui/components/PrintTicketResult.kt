/*
 * Sends ticket data to a Bluetooth printer and returns the helper's success or failure as a
 * Result.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.util.BluetoothPrintHelper

// The receiver holds the selected paper width.
internal fun MutableState<Int>.printTicketResult(
    device: BluetoothDevice,
    ticketData: TicketPrintData
): Result<Unit> {
    // value is read at each call, so the width selected at that moment is used.
    return BluetoothPrintHelper.printTicket(device, ticketData, value)
}
