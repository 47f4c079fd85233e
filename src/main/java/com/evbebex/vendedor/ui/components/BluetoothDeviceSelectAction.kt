/*
 * Builds a click handler that makes the given Bluetooth device the default printer, updating the
 * shared selection state and saving it with the current paper width.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.util.PrinterPreferences

/**
 * If the device reports no name, a fixed label is saved as its name, and the toast shows its
 * address instead.
 */
fun BluetoothDeviceSelectAction(
    device: BluetoothDevice,
    context: Context,
    selectedMac: MutableState<String>,
    selectedName: MutableState<String>,
    paperWidth: MutableState<Int>
): () -> Unit = {
    selectedMac.value = device.address
    selectedName.value = device.name ?: "Impresora Bluetooth"
    PrinterPreferences.savePrinter(context, selectedMac.value, selectedName.value, paperWidth.value)
    Toast.makeText(context, "Impresora predeterminada: ${device.name ?: device.address}", Toast.LENGTH_SHORT).show()
}
