/*
 * Closes the no-printers dialog, then opens the system Bluetooth settings screen, showing a toast
 * with manual directions if that launch throws.
 */
package com.evbebex.vendedor.ui.components

import android.content.Context
import android.widget.Toast

private fun openBluetoothSettings(context: Context, showNoPrintersDialog: androidx.compose.runtime.MutableState<Boolean>) {
    showNoPrintersDialog.value = false
    try {
        val intent = android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS).apply {
            // The new-task flag lets the screen start from a context that may not be an Activity.
            flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "Abra Ajustes > Bluetooth en su teléfono", Toast.LENGTH_LONG).show()
    }
}
