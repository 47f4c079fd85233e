package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.util.BluetoothPrintHelper

// The receiver holds the selected paper width.
internal fun MutableState<Int>.testPrintResult(device: BluetoothDevice): Result<Unit> {
    // Prints with the width selected when called.
    return BluetoothPrintHelper.testPrint(device, value)
}
