/*
 * Handles the choice of a Bluetooth device for printing. It hides the picker, then hands the
 * chosen device and all shared print state to doPrintToDevice.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.evbebex.vendedor.data.model.TicketPrintData

internal fun printToDeviceAction(device: BluetoothDevice,
    showDevicePicker: androidx.compose.runtime.MutableState<Boolean>,
    context: Context,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    paperWidth: androidx.compose.runtime.MutableState<Int>,
    selectedMac: androidx.compose.runtime.MutableState<String>,
    selectedName: androidx.compose.runtime.MutableState<String>,
    isPrinting: androidx.compose.runtime.MutableState<Boolean>,
    printStatusMessage: androidx.compose.runtime.MutableState<String?>,
    ticketData: TicketPrintData) {
    // The picker flag is cleared before the print call, so the dialog is closed whatever that call
    // then does.
    showDevicePicker.value = false
    doPrintToDevice(context, coroutineScope, paperWidth, selectedMac, selectedName,
        isPrinting, printStatusMessage, ticketData, device)
}
