/*
 * Starts the ticket print flow. It forwards the permission launcher, the pending-permission
 * callback, the dialog and picker flags, the paired-device list, the selected printer, the paper
 * width and the progress state to iniciarImpresion.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import com.evbebex.vendedor.data.model.TicketPrintData

internal fun startPrintAction(context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingActionOnPermission: androidx.compose.runtime.MutableState<(() -> Unit)?>,
    showNoPrintersDialog: androidx.compose.runtime.MutableState<Boolean>,
    pairedDevices: androidx.compose.runtime.MutableState<List<BluetoothDevice>>,
    selectedMac: androidx.compose.runtime.MutableState<String>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    paperWidth: androidx.compose.runtime.MutableState<Int>,
    selectedName: androidx.compose.runtime.MutableState<String>,
    isPrinting: androidx.compose.runtime.MutableState<Boolean>,
    printStatusMessage: androidx.compose.runtime.MutableState<String?>,
    ticketData: TicketPrintData,
    showDevicePicker: androidx.compose.runtime.MutableState<Boolean>) {
    // Arguments keep their declaration order, and a literal false is added as the last one, so
    // every call through here passes the same false flag.
    iniciarImpresion(context, permissionLauncher, pendingActionOnPermission,
        showNoPrintersDialog, pairedDevices, selectedMac, coroutineScope,
        paperWidth, selectedName, isPrinting, printStatusMessage, ticketData,
        showDevicePicker, false)
}
